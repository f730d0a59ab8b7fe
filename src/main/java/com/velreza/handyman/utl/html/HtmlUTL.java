package com.velreza.handyman.utl.html;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUTL {
	
	/**
	 * Matches only lowercase src with a double-quoted value; spaces or tabs may surround the
	 * equals sign.
	 */
	private static final Pattern sourcePattern = Pattern.compile("src[ \t]*=[ \t]*\"([^\"]*)\"");

	/**
	 * Collects the values of all src="..." attributes in the given HTML content
	 * @return A set of the source values, ordered and compared case-insensitively
	 */
	public static Set<String> getUsedSources(String htmlContent){
		// Sources differing only in case become one entry.
		Set<String> usedAttachments = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		Matcher m = sourcePattern.matcher(htmlContent);
		while(m.find()){
			usedAttachments.add(m.group(1));
		}
		return usedAttachments;
	}
}
