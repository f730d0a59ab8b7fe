/*
 * Bundles a DocumentVO with a FileVO. The no-argument constructor leaves both null until the
 * setters fill them, while the two-argument constructor sets both at once.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class DocumentFileVO implements IVO {
	
	private DocumentVO document;
	private FileVO file;
	
	public DocumentFileVO() {
		
	}
	
	public DocumentFileVO(DocumentVO document, FileVO file) {
		this.document = document;
		this.file = file;
	}
	
	public DocumentVO getDocument() {
		return document;
	}
	
	public void setDocument(DocumentVO document) {
		this.document = document;
	}
	
	public FileVO getFile() {
		return file;
	}

	public void setFile(FileVO file) {
		this.file = file;
	}
}
