/*
 * Shared regexes: an "O" or "H", optional spaces, then digits captured as group 1.
 */
package com.velreza.handyman.utl.parsing;

import java.util.regex.Pattern;

public interface IEfoNelfoParser {

	static Pattern orderNumberPattern = Pattern.compile("[ ]*[O][ ]*([\\d]+)[ ]*");
	static Pattern storeNumberPattern = Pattern.compile("[ ]*[H][ ]*([\\d]+)[ ]*");
	
	
}
