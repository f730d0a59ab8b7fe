package com.velreza.handyman.utl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.Label;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StringUTL {

    /**
     * Extension is the text after the last dot with no backslash following it, e.g. "C:\d\a.b.txt"
     * gives "txt"; "C:\d.x\file" has none.
     */
    private static final Pattern fileExtensionPattern = Pattern.compile(".+[.]([^\\\\]+)$");
    /**
     * File name is the text after the last backslash; forward slashes are not treated as
     * separators.
     */
    private static final Pattern fileNamePattern = Pattern.compile(".+[\\\\]([^\\\\]+)$");
	/**
	 * Group 1 is the text before " - " and may be empty, e.g. " - Smith" gives id "" and name
	 * "Smith".
	 */
	private static final Pattern idNamePattern = Pattern.compile("([^-]*)( - )(.*)$");

	public static boolean isBlank(String str) {
		// Trims, so whitespace-only counts as blank; the CharSequence overload below does not
		// trim.
		return str == null || "".equals(str.trim());
	}

	public static boolean isBlankOrZero(String str) {
		return str == null || "".equals(str.trim()) || "0".equals(str.trim());
	}
	
	/**
	 * A String argument selects the trimming overload above; only other CharSequences end up here.
	 */
	public static boolean isBlank(CharSequence str) {
		return str == null || "".equals(str.toString());
	}

	/**
	 * Compares strings. Will return true if str1 is null and str2 is blank, or both have the same content.
	 */
	public static boolean equals(String str1, String str2) {

		// Not symmetric: equals(null, "") is true but equals("", null) is false.
		if (str1 != null) {
			return str1.equals(str2);
		}

		return isBlank(str2);
	}

	/**
	 * Every space-separated term must occur in the label text; blank terms are ignored, an empty
	 * search matches, and a null argument gives false.
	 */
	public static boolean match(Label field, String searchString, boolean caseSensitive) {
		boolean matches = false;
		
		if (searchString != null && field != null) {
			matches = true;
			String fieldText = field.getText();
			String[] substrings = searchString.split(" ");
			
			for (String substr: substrings) {
				
				if (caseSensitive) {
					substr = substr.trim();
				} else {
					substr = substr.toLowerCase().trim();
				}
				
				if (caseSensitive) {
					fieldText = fieldText.trim();
				} else {
					fieldText = fieldText.toLowerCase().trim();
				}
				
				if (!isBlank(substr)) {
					if (!fieldText.contains(substr)) {
						matches = false;
					}
				}
			}
		}
		
		return matches;
	}

	public static String getOrderNumber(long lngOrderNo, String strOrderNumber) {
		String strReturn = strOrderNumber;

		if (isBlank(strOrderNumber)) {
			// Math.abs drops the sign, e.g. -42 is shown as 42.
			strReturn = NumberUTL.format(Long.valueOf(Math.abs(lngOrderNo)));
		}

		return strReturn;
	}

	public static Label getOrderPickerButtonLabel(long lngOrderNo, String strOrderNumber, String strCustomerName) {
		return new Label(getOrderPickerButtonText(lngOrderNo, strOrderNumber, strCustomerName));
	}

	public static String getOrderPickerButtonText(long lngOrderNo, String strOrderNumber, String strCustomerName) {

		String strReturn = getOrderNumber(lngOrderNo, strOrderNumber);

		StringBuilder strBldMenuText = new StringBuilder(strReturn);
		if (strCustomerName != null && !strCustomerName.equals("")) {
			strBldMenuText.append(" - ").append(strCustomerName);
		}

		strReturn = strBldMenuText.toString();

		return strReturn;
	}

	/**
	 * Inserts a String into another String.
	 * Returns the altered String, or the inserted String if the String to alter is blank.
	 *
	 * @param strToAlter String to be altered.
	 * @param strToInsert String to be inserted.
	 * @param iStart Start index for replacement
	 * @param iEnd End index for replacement
	 * @return String with inserted string and original parts.
	 */
	public static String insertString(String strToAlter, String strToInsert, int iStart, int iEnd) {
		// Replaces the range iStart to iEnd, e.g. ("abcdef", "XY", 2, 4) gives "abXYef"; if iStart
		// is past the end, the insert is appended, and if iEnd is past the end, no tail is kept.
		StringBuffer strbuf = new StringBuffer();

		if (!isBlank(strToAlter)) {
			int iStringLength = strToAlter.length();

			if (iStart < iStringLength) {
				strbuf.append(strToAlter.substring(0, iStart));
			} else {
				strbuf.append(strToAlter);
			}

			strbuf.append(strToInsert);

			if (iEnd <= iStringLength) {
				strbuf.append(strToAlter.substring(iEnd, iStringLength));
			}

			strToInsert = strbuf.toString();
		}

		return strToInsert;
	}

	/**
	 * Appends a String to another StringBuilder with a space as a separator if the StringBuilder is not empty.
	 */
	public static void appendWithSpace(StringBuilder address, String info) {
		// Blank parts are skipped entirely, so no dangling separator is added for them.
		if (!isBlank(info)) {
			StringUTL.appendSpaceIfNotEmpty(address);
			address.append(info);
		}
	}

	/**
	 * Appends a String to another StringBuilder with a comma and a space as a separator if the StringBuilder is not empty.
	 */
	public static void appendWithCommaSpace(StringBuilder address, String info) {
		if (!isBlank(info)) {
			StringUTL.appendCommaSpaceIfNotEmpty(address);
			address.append(info);
		}
	}

	/**
	 * Appends a String to another StringBuilder with a newline as a separator if the StringBuilder is not empty.
	 */
	public static void appendWithNewLine(StringBuilder address, String info) {
		if (!isBlank(info)) {
			StringUTL.appendNewLineIfNotEmpty(address);
			address.append(info);
		}
	}

	/**
	 * Appends a space if the string is not empty.
	 */
	public static void appendSpaceIfNotEmpty(StringBuilder string) {
		if (string.length() > 0) {
			string.append(" ");
		}
	}

	/**
	 * Appends a newline if the string is not empty.
	 */
	public static void appendNewLineIfNotEmpty(StringBuilder string) {
		if (string.length() > 0) {
			string.append("\n");
		}
	}

	/**
	 * Appends a comma and a space if the string is not empty.
	 */
	public static void appendCommaSpaceIfNotEmpty(StringBuilder string) {
		if (string.length() > 0) {
			string.append(", ");
		}
	}

	/**
	 * Formats an address with the info from the provided parameters.
	 */
	public static String formatAddress(String name, String adr1, String streetno, String adr2, String adr3,
			String postcode, String town, String adr4, boolean oneLine, boolean postcodeFirst,
			boolean displayAddress, boolean displayName) {

		StringBuilder address = new StringBuilder();

		// Postcode-first layout: postcode, town and adr4 lead, followed by name and street lines.
		if (postcodeFirst) {
			if (displayAddress) {
				// postcode
				StringUTL.appendWithSpace(address, postcode);

				// town
				if (!isBlank(postcode)) {
					StringUTL.appendWithSpace(address, town);
				} else {
					StringUTL.appendWithCommaSpace(address, town);
				}

				// adr4
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, adr4);
				} else {
					StringUTL.appendWithNewLine(address, adr4);
				}
			}

			// customer name
			if (displayName) {
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, name);
				} else {
					StringUTL.appendWithNewLine(address, name);
				}
			}

			if (displayAddress) {
				// adr1
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, adr1);
				} else {
					StringUTL.appendWithNewLine(address, adr1);
				}

				// streetno
				StringUTL.appendWithSpace(address, streetno);

				// adr2
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, adr2);
				} else {
					StringUTL.appendWithNewLine(address, adr2);
				}

				// adr3
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, adr3);
				} else {
					StringUTL.appendWithNewLine(address, adr3);
				}
			}
		} else {
			if (displayName) {
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, name);
				} else {
					StringUTL.appendWithNewLine(address, name);
				}
			}

			if (displayAddress) {
				// adr1
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, adr1);
				} else {
					StringUTL.appendWithNewLine(address, adr1);
				}

				// streetno
				StringUTL.appendWithSpace(address, streetno);

				// adr2
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, adr2);
				} else {
					StringUTL.appendWithNewLine(address, adr2);
				}

				// adr3
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, adr3);
				} else {
					StringUTL.appendWithNewLine(address, adr3);
				}

				// postcode
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, postcode);
				} else {
					StringUTL.appendWithNewLine(address, postcode);
				}

				// town
				if (!isBlank(postcode)) {
					StringUTL.appendWithSpace(address, town);
				} else if (oneLine) {
					StringUTL.appendWithCommaSpace(address, town);
				} else {
					StringUTL.appendWithNewLine(address, town);
				}

				// adr4
				if (oneLine) {
					StringUTL.appendWithCommaSpace(address, adr4);
				} else {
					StringUTL.appendWithNewLine(address, adr4);
				}
			}
		}

		return address.toString();
	}

	/**
	 * Changes the first letter of a string to uppercase and the rest to lowercase.
	 */
	public static String firstToUppercase(String string) {
		return firstToUppercase(string, true);
	}

	/**
	 * Changes the first letter of a string to uppercase.
	 *
	 * @param forceLowerCase if this flag is set to true the rest of the string is converted to lowercase. Otherwise the rest keeps its original case.
	 */
	public static String firstToUppercase(String string, boolean forceLowerCase) {
		// Requires a non-empty string; "" or null throws. Example: "hELLO" gives "Hello", or
		// "HELLO" without forcing lowercase.
		if (forceLowerCase) {
			return string.substring(0,1).toUpperCase() + string.substring(1).toLowerCase();
		} else {
			return string.substring(0, 1).toUpperCase() + string.substring(1);
		}
	}

	public static String getMainParticipantText(String mainParticipantFromOrderHead) {
		String mainPartText = mainParticipantFromOrderHead;
		
		if (!SettingsLocalCacheBLL.getInstance().showEmployeeNo()) {
			// Uses the last separator, e.g. "12 - John Smith" gives "John Smith"; iPos > 0 leaves
			// a text starting with " - " unchanged, and 3 is the separator length.
			int iPos = mainParticipantFromOrderHead.lastIndexOf(" - ");
			if (iPos > 0) { 
				mainPartText = mainParticipantFromOrderHead.substring(iPos + 3);
			} //else use the whole text
		}
		return mainPartText;
	}	


	/** Format for showing an Employee Id and a Employee name.
	 */
	public static String getEmployeeName(String backofficeId, String name) {
		// Produces the "id - name" form that getMainParticipantText strips again.
		if (SettingsLocalCacheBLL.getInstance().showEmployeeNo() && !isBlank(backofficeId)) {
			return backofficeId + " - " + name;
		} else {
			return name;
		}
	}

    /**
     * Null stays null; a path without a backslash is returned whole.
     */
    public static String getFullFileNameFromFullPath(String filePath) {
        String fileName = filePath;

        if (fileName != null) {
            Matcher m = fileNamePattern.matcher(fileName);
            if (m.find()) {
                fileName = m.group(1);
            }
        }

        return fileName;
    }

    /**
     * Extracts the file name without the extension from a directory path.
     */
    public static String getFileNameFromFullPath(String filePath) {
        String fileName = filePath;

        if (fileName != null) {
            Matcher m = fileNamePattern.matcher(fileName);
            if (m.find()) {
                fileName = m.group(1);

                // The extension is taken from the full path and removed at its last occurrence,
                // e.g. "C:\d\a.tar.gz" gives "a.tar".
                String fileExtension = getFileExtensionFromFullPath(filePath);
                if (fileExtension == null) {
                    return fileName;
                } else {
                    // remove file extension
                    int iExtensionAt = fileName.lastIndexOf("." + fileExtension);
                    if (iExtensionAt >= 0) {
                        fileName = fileName.substring(0, iExtensionAt);
                    }
                }
            }
        }

        return fileName;
    }

    /**
     * Extracts the file extension from a directory path.
     */
    public static String getFileExtensionFromFullPath(String filePath) {
        String fileExtension = null;

        // filePath must not be null here, unlike the two name methods above.
        Matcher m = fileExtensionPattern.matcher(filePath);
        if (m.find()) {
            fileExtension = m.group(1);
        }

        return fileExtension;
    }

	public static String getCallStackText(Exception ex) {
		if (ex == null) {
			return null;
		}

		StringBuilder strbld = new StringBuilder();

		// Lines end with "\n"; the Throwable overload below uses the platform separator.
		for (StackTraceElement ste : ex.getStackTrace()) {
			strbld.append(ste.toString()).append("\n");
		}

		return strbld.toString();
	}

	public static String getCallStackText(Throwable ex) {
		if (ex == null) {
			return null;
		}

		StringBuilder strbld = new StringBuilder();

		for (StackTraceElement ele : ex.getStackTrace()) {
			strbld.append(ele.toString()).append(System.getProperty("line.separator"));
		}

		return strbld.toString();
	}

	/**
	 * Returns the detail messages of an exception and its causes, stopping at the first cause without a message.
	 *
	 * @param ex exception of which to retrieve the detail message from
	 * @param getLocalizedMessage if set to true, the localized message is retrieved, otherwise a non-localized message will be retrieved
	 * @return unique exception messages found in the provided exception stack, one per line
	 */
	public static String getDetailsMessage(Throwable ex, boolean getLocalizedMessage) {
		// LinkedHashSet keeps the first-seen order and drops a message repeated by a wrapping
		// exception.
		Set<String> messages = new LinkedHashSet<String>();

		addExceptionMessages(ex, getLocalizedMessage, messages);

		StringBuilder message = new StringBuilder();
		for (String msg : messages) {
			message.append(msg);
			message.append(System.getProperty("line.separator"));
		}

		return message.toString();
	}

	private static void addExceptionMessages(Throwable ex, boolean getLocalizedMessage, Set<String> messages) {
		if (ex != null) {
			String message;
            if (getLocalizedMessage) {
				message = ex.getLocalizedMessage();
            } else {
				message = ex.getMessage();
            }

			// Recursion stops at the first blank message, so deeper causes are not reported.
			if (!isBlank(message)) {
				messages.add(message);

				addExceptionMessages(ex.getCause(), getLocalizedMessage, messages);
			}
		}
	}

	public static String toString(Parcelable value) {

		String serializedValue = null;
		Parcel parcel = Parcel.obtain();

		try {

			// Writes the class name with the contents, so toParcelable can restore it with
			// readParcelable.
			parcel.writeParcelable(value, 0);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream zos = new GZIPOutputStream(new BufferedOutputStream(bos));
			zos.write(parcel.marshall());
			// Closing writes the GZIP trailer and flushes the buffered stream; reading bos before
			// this gives truncated data.
			zos.close();

			// DEFAULT inserts line breaks; toParcelable decodes with the same flag.
			serializedValue = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		}
		catch (IOException e) {
			LoggerUTL.e(StringUTL.class, "Cannot serialize value");
			serializedValue = null;
		}
		finally {
			// Recycled even on failure so the pooled Parcel is returned.
			parcel.recycle();
		}

		return serializedValue;
	}

	public static Parcelable toParcelable(String serializedValue, Class objectClass) {

		Parcelable value = null;

		if (!isBlank(serializedValue)) {
			Parcel parcel = Parcel.obtain();

			try {
				ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];

				GZIPInputStream zis = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(serializedValue, Base64.DEFAULT)));
				int len;

				while ((len = zis.read(buffer)) != (-1)) {
					byteBuffer.write(buffer, 0, len);
				}

				zis.close();

				parcel.unmarshall(byteBuffer.toByteArray(), 0, byteBuffer.size());
				// unmarshall leaves the position at the end; reading must restart at 0.
				parcel.setDataPosition(0);

				// The class loader of objectClass is used to resolve the stored class name.
				value = parcel.readParcelable(objectClass.getClassLoader());
			}
			catch (IOException e) {
				LoggerUTL.e(BundleUTL.class, "Cannot deserialize value: " + serializedValue);
				value = null;
			}
			finally {
				parcel.recycle();
			}
		}

		return value;
	}

	public static <Type extends Parcelable> List<String> toStringList(List<Type> values) {

		List<String> stringValues = new ArrayList<String>();
		String stringValue;

		if (values != null) {
			for (Type value : values) {
				stringValue = toString(value);

				// Values that fail to serialize are dropped, so indices may not line up with the
				// input.
				if (!isBlank(stringValue)) {
					stringValues.add(stringValue);
				}
			}
		}

		return stringValues;
	}

	public static <Type extends Parcelable> List<Type> toParcelableList(List<String> stringValues, Class<Type> objectClass) {

		List<Type> values = new ArrayList<Type>();
		Type value;

		if (stringValues != null) {
			for (String stringValue : stringValues) {
				// Throws ClassCastException if the stored type differs; null results are cast and
				// then skipped.
				value = objectClass.cast(toParcelable(stringValue, objectClass));

				if (value != null) {
					values.add(value);
				}
			}
		}

		return values;
	}

	public static String removeFilenameSpecialChars(String text) {

		String filename = null;

		if (text != null) {
			filename = text.replaceAll("[/']", "");
		}

		return filename;
	}

	public static String getSafeSQLLiteString(String text) {

		String sqlliteString = null;

		if (text != null) {
			// Doubles single quotes for SQL string literals, e.g. O'Brien becomes O''Brien.
			sqlliteString = text.replace("'", "''");
		}

		return sqlliteString;
	}
	
	
	/**
	 * As getSafeSQLLiteString, and \, % and _ are escaped with a backslash, so a LIKE pattern with
	 * ESCAPE '\' matches the text as written.
	 */
	public static String getSafeSQLLiteLikeString(String text) {

		String sqlliteString = getSafeSQLLiteString(text);

		if (sqlliteString != null) {
			sqlliteString = sqlliteString.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		}

		return sqlliteString;
	}


	public static String[] getSafeSQLLiteStringArray(String[] text) {

    	// The array must be non-null; null elements stay null.
    	String[] safeStrings = new String[text.length];

        for (int i = 0; i < text.length; i++) {
        	safeStrings[i] = getSafeSQLLiteString(text[i]);
        }

		return safeStrings;
	}


	public static String removeInvalidCharsFromSQLLiteString(String text) {

		String sqlliteString = null;

		if (text != null) {
			sqlliteString = text.replace("'", "").replace("\"", "");
		}

		return sqlliteString;
	}

	/**
	 * Returns true if text contains non printable characters.
	 * 
	 * @return true if text contains non printable characters.
	 */
	public static boolean containsIllegalCharacters(String text) {

		boolean contains = false;

		if (text != null) {
			try {
				// getBytes replaces characters that WINDOWS-1252 cannot map with its replacement
				// byte, so those are not flagged; an encoding failure counts as illegal.
				byte[] bytes = text.getBytes("WINDOWS-1252");

				for (byte b : bytes) {
					// Masks to 0..255 because byte is signed; bytes from 0x80 up would otherwise
					// look below 32.
					int c = b & 0xFF;
					// Control characters below 32 are flagged except LF, CR and tab.
					if (c < 32 && c != 0x0A && c != 0x0D && c != 0x09) {
						contains = true;
						break;
					}
				}
			} catch (Exception e) {
				contains = true;
			}
		}

		return contains;
	}

	/**
	 * Removes the leading number and separator.
	 * @return String without leading number and separator.
	 */
	public static String removeLeadingSeparator(String text) {
		String idName;
		Matcher idNameMatcher = idNamePattern.matcher(text);
	
			if (idNameMatcher.find()) {
				String id = idNameMatcher.group(1);
				idName = idNameMatcher.group(3);
	
				// Strips only when the id part is blank, e.g. " - Smith" gives "Smith" while "12 -
				// Smith" is unchanged; text must be non-null.
				if (isBlank(id) && !isBlank(idName)) {
					return idName;
				}
			}
	
		return text;
	}
}
