/*
 * Pairs a name with a file name and gives value equality on both: two notes are equal exactly when
 * their names and file names match, with null matching only null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class DeliveryNoteVO implements IVO {
	
	private String name;
	private String fileName;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DeliveryNoteVO that = (DeliveryNoteVO) o;

		if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;

		return true;
	}

	/**
	 * Computes 31 times the hash of name plus the hash of fileName, counting null as 0; for
	 * example, a null name and fileName "a" give 97.
	 */
	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
		return result;
	}
	
}
