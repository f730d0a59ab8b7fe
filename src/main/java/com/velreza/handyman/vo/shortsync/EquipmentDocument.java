package com.velreza.handyman.vo.shortsync;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One document in the Documents list of an equipment history. Elements the class does not map are
 * skipped.
 */
@Root(name = "Document", strict = false)
public class EquipmentDocument {
	/**
	 * Every element is optional: a missing one leaves 0 for the numbers and "" for the strings.
	 */
	@Element(name = "DocumentID", required = false)
	private long documentID;
	@Element(name = "Name", required = false)
	private String name = "";
	@Element(name = "Description", required = false)
	private String description = "";
	@Element(name = "FilePath", required = false)
	private String filePath = "";
	@Element(name = "FileExtension", required = false)
	private String fileExtension = "";
	@Element(name = "FileSize", required = false)
	private long fileSize;

	public long getDocumentID() {
		return documentID;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
