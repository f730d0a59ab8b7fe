package com.velreza.handyman.utl.enums;

/**
 * Enum for origin of event templates: category-based templates, order-specific templates and custom order templates
 */
public enum EventTemplateOriginUTL {
	/**
	 *  value: 0
	 */
	CATEGORY(0),
	/**
	 *  value: 1
	 */
	ORDER(1),
	/**
	 * value: 2
	 */
	ORDER_CUSTOM(2);

	private int code;

	EventTemplateOriginUTL(int code) {
		this.code = code;
	}

	/**
	 * Maps 0 to 2 onto constants and returns null for any other value.
	 */
	public static EventTemplateOriginUTL valueOf(int status) {
		switch (status) {
			case 0:
				return CATEGORY;
			case 1:
				return ORDER;
			case 2:
				return ORDER_CUSTOM;
			default:
				return null;
		}
	}
}
