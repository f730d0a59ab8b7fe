/*
 * Mutable value object for one supplier: two identifiers, a name, an article count and a flag for
 * use in quotes, each stored and returned unchanged by its own getter and setter with no
 * validation.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class SupplierInfoVO implements IVO {
	/**
	 * Numeric fields read 0 and the String fields null until their setters run.
	 */
	private long id;
	private String idBaksystem;
	private String name;
	private long numberOfArticles;
	private boolean mayBeUsedInQuotes;

	public boolean isMayBeUsedInQuotes() {
		return mayBeUsedInQuotes;
	}
	public void setMayBeUsedInQuotes(boolean mayBeUsedInQuotes) {
		this.mayBeUsedInQuotes = mayBeUsedInQuotes;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getIdBaksystem() {
		return idBaksystem;
	}
	public void setIdBaksystem(String idBaksystem) {
		this.idBaksystem = idBaksystem;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getNumberOfArticles() {
		return numberOfArticles;
	}
	public void setNumberOfArticles(long numberOfArticles) {
		this.numberOfArticles = numberOfArticles;
	}
}
