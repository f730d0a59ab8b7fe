/*
 * Holds a parsed response status and its rows, each row a GoogleElements list of elements.
 */
package com.velreza.handyman.vo.travellog.google;

import java.util.List;

public class GoogleAddress {

	private String status;
	private List<GoogleElements> rows;

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	
	public List<GoogleElements> getRows() {
		return rows;
	}

}
