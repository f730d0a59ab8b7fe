package com.velreza.handyman.utl.enums;

/**
 * Enum for frame layout sizes.
 */
public enum FrameSize {
	/**
	 * 0
	 */
	INVISIBLE,
	/**
	 * 1
	 */
	SMALL,
	/**
	 * 2
	 */
	NORMAL,
	/**
	 * 3
	 */
	BIG
}
