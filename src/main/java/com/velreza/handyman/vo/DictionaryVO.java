/*
 * Pairs a text with a numeric id through plain accessors; the text starts null and the id zero.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class DictionaryVO implements IVO {

	private String _tekst;
	private long id;

	public void setTekst(String value) {
		_tekst = value;
	}

	public String getTekst() {
		return _tekst;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
