/*
 * Declares read and write access to three string grouping values: KB1, KB2 and Fase.
 */
package com.velreza.handyman.vo.interfaces;

public interface Groupings {

	public String getKB1();
	
	public String getKB2();
	
	public String getFase();
	
	public void setKB1(String kb1);
	
	public void setKB2(String kb2);
	
	public void setFase(String fase);
	
}
