/*
 * Carries one document record: its id, several long reference numbers, a name, comment, file path,
 * type, date, sync values and asset fields. It also holds the KB1, KB2 and Fase strings that the
 * Groupings interface requires. Every String field starts as an empty string, so its getter
 * returns that rather than null unless a setter is given null. DocType and DocDate start null, and
 * the long fields start at zero.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class DocumentVO implements Groupings, IVO {
	
	private long IdDocument;
	private long FR_Ordre;
	private long FR_Sluttkontroll;
	private String Name = "";
	private String Comment = "";
	private String FilePath = "";
	private EDocumentTypeUTL DocType;
	private Date DocDate;
	private long RecordChanged;
	private long FR_Ansatt;
	private long SyncOperation;
	private String KB1 = "";
	private String KB2 = "";
	private String Fase = "";
	private long FR_QuoteOrder;

	private String AssetID = "";
	private String AssetPropertyID = "";

	private long frInstallation;

	public DocumentVO() {
	}

	public long getIdDocument() {
		return IdDocument;
	}

	public void setIdDocument(long idDocument) {
		IdDocument = idDocument;
	}

	public long getFR_Ordre() {
		return FR_Ordre;
	}

	public void setFR_Ordre(long fR_Ordre) {
		FR_Ordre = fR_Ordre;
	}

	public long getFR_Sluttkontroll() {
		return FR_Sluttkontroll;
	}

	public void setFR_Sluttkontroll(long fR_Sluttkontroll) {
		FR_Sluttkontroll = fR_Sluttkontroll;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public EDocumentTypeUTL getDocType() {
		return DocType;
	}

	public void setDocType(EDocumentTypeUTL docType) {
		DocType = docType;
	}

	public Date getDocDate() {
		return DocDate;
	}

	/**
	 * The caller's Date object is stored itself, not copied, and getDocDate returns that same
	 * object, so changing it later changes this document's date.
	 */
	public void setDocDate(Date docDate) {
		DocDate = docDate;
	}

	public long getRecordChanged() {
		return RecordChanged;
	}

	public void setRecordChanged(long recordChanged) {
		RecordChanged = recordChanged;
	}

	public long getFR_Ansatt() {
		return FR_Ansatt;
	}

	public void setFR_Ansatt(long fR_Ansatt) {
		FR_Ansatt = fR_Ansatt;
	}

	public long getSyncOperation() {
		return SyncOperation;
	}

	public void setSyncOperation(long syncOperation) {
		SyncOperation = syncOperation;
	}

	/**
	 * KB1, KB2 and Fase implement Groupings, so code that handles documents only through that
	 * interface reads and writes these three fields; changing their signatures breaks that
	 * contract.
	 */
	@Override
	public String getKB1() {
		return KB1;
	}

	@Override
	public void setKB1(String kB1) {
		KB1 = kB1;
	}

	@Override
	public String getKB2() {
		return KB2;
	}

	@Override
	public void setKB2(String kB2) {
		KB2 = kB2;
	}

	@Override
	public String getFase() {
		return Fase;
	}

	@Override
	public void setFase(String fase) {
		Fase = fase;
	}

	public String getAssetID() {
		return AssetID;
	}

	public void setAssetID(String assetID) {
		AssetID = assetID;
	}

	public String getAssetPropertyID() {
		return AssetPropertyID;
	}

	public void setAssetPropertyID(String assetPropertyID) {
		AssetPropertyID = assetPropertyID;
	}

	public long getFrInstallation() {
		return frInstallation;
	}

	public void setFrInstallation(long frInstallation) {
		this.frInstallation = frInstallation;
	}
	
	/**
	 * FR_QuoteOrder is set independently of FR_Ordre, and nothing here keeps the two consistent
	 * with each other.
	 */
	public long getFR_QuoteOrder() {
		return FR_QuoteOrder;
	}

	public void setFR_QuoteOrder(long fR_QuoteOrder) {
		FR_QuoteOrder = fR_QuoteOrder;
	}

}
