/*
 * Default state of a checklist item, codes 0 to 3, convertible from an int or from text.
 * getCodeFromString parses the text and hands the number to valueOf, which falls back to state 0,
 * so neither lookup returns null.
 */
package com.velreza.handyman.utl.enums;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.StringUTL;

/** Default check state
 * 	Korresponderer med ID i begrepqueryen LookupTable:HrCheckListStateLongList
 */
public enum ECheckStateUTL {
	ChecklistItemState0 (0),
	ChecklistItemState1 (1),
	ChecklistItemState2 (2),
	ChecklistItemState3 (3);

	private int code;

	private ECheckStateUTL( int code ) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	/**
	 * Same code as getCode, widened to long.
	 */
	public long getLongCode() { return code; }

	/**
	 * Text that StringUTL.isBlank reports blank, or that fails to parse, leaves code at 0; "2"
	 * gives ChecklistItemState2, "abc" logs a warning and gives ChecklistItemState0, and "7"
	 * parses but falls to the default.
	 */
	public static ECheckStateUTL getCodeFromString(String codeStr) {
		int code = 0;
		if (!StringUTL.isBlank(codeStr)) {
			try {
				code = Integer.parseInt(codeStr);
			}
			catch (Exception e) {
				LoggerUTL.w(ECheckStateUTL.class, String.format("Not numeric state: '%s'", codeStr));
			}
		}
		return valueOf(code);
	}
	public static ECheckStateUTL valueOf(int code) {
		ECheckStateUTL state;
		switch (code) {
			case 0:
				state = ChecklistItemState0; break;
			case 1:
				state = ChecklistItemState1; break;
			case 2:
				state = ChecklistItemState2; break;
			case 3:
				state = ChecklistItemState3; break;
			default:
				state = ChecklistItemState0;
		}
		return state;
	}
}
