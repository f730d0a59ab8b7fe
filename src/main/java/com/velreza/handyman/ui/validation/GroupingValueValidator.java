package com.velreza.handyman.ui.validation;

import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.GroupingVO;

import java.util.List;

/**
 * Checks that a non-blank value is not already used by a grouping, comparing case-insensitively.
 * Blank values fail.
 */
public class GroupingValueValidator implements Validator<String> {
	
	private boolean editMode;
	private List<GroupingVO> groupings;

	public GroupingValueValidator(boolean editMode, List<GroupingVO> groupings) {
		this.editMode = editMode;
		this.groupings = groupings;
	}
	
	@Override
	public boolean validate(String value) {
		boolean validatedValue = false;
		
		if (!StringUTL.isBlank(value)) {
			int foundRecords = 0;
			for (GroupingVO grouping : groupings) {
				if (grouping.getValue().compareToIgnoreCase(value) == 0){
					foundRecords++;
				}
			}
			
			// Edit mode allows one match and non-edit mode allows none. For example, values Roof
			// and ROOF give two matches, which fail in both modes.
			int minFoundRecors = editMode ? 1 : 0;
			validatedValue = foundRecords <= minFoundRecors;
		}
		return validatedValue;
	}

}
