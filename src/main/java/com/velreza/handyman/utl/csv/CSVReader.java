/*
 * Reads text lines from a Reader and splits each into fields on a regular-expression separator,
 * semicolon by default.
 */
package com.velreza.handyman.utl.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.regex.Pattern;

/**
 * CSV reader
 */
public class CSVReader {

	/** Buffered reader */
	private BufferedReader reader;

	/** Separator pattern */
	private Pattern separatorPattern;

	public CSVReader(Reader reader) {
		this(reader, "\u003B");// ";"
	}

	public CSVReader(Reader reader, String separator) {
		this.reader = new BufferedReader(reader);
		// The separator is compiled as a regex, so characters such as "|" must be escaped.
		this.separatorPattern = Pattern.compile(separator);
	}

	public String[] readLine() throws IOException {
		String line = reader.readLine();
		// Limit -1 keeps trailing empty fields, so "a;;" gives three; end of input returns null.
		return line != null ? separatorPattern.split(line, -1) : null;
	}

	public void close() throws IOException {
		reader.close();
	}

}
