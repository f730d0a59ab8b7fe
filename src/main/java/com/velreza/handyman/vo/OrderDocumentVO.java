/*
 * Holds the data of one document tied to an order in a plain mutable value object. Each getter
 * returns its field as it is, and each setter overwrites it with no validation, conversion or
 * effect on any other field. Until a setter is called, long fields read 0, booleans read false,
 * and reference fields read null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

/**
 * No constructor is declared. The implicit no-argument one leaves every field at its default, so
 * callers must set whatever they need after `new`.
 */
public class OrderDocumentVO implements IVO {

    /**
     * This is a String identifier kept next to the long _FR_Ansatt and the String _ansNavn.
     * Nothing in this class links the three or checks that they agree.
     */
    private String _ansattID;
    private long _idDocument;
    private long _FR_Ordre;
    private long _FR_Ansatt;
    private String _name;
    private String _filePath;
    /**
     * _docDate, _fileSize and _lastWriteTime are stored as text exactly as supplied. No date or
     * number parsing happens here, so any format rule belongs to whoever fills or reads them.
     */
    private String _docDate;
    /**
     * This holds an EDocumentTypeUTL constant and stays null until setDocType is called. The
     * setter also accepts null.
     */
    private EDocumentTypeUTL _docType;
    private String _fileSize;
    private String _lastWriteTime;
    /**
     * This is a long rather than a boolean, and its getter and setter pass any value through
     * unchanged, including 0 and negatives.
     */
    private long _signedChecklist;

    private String _ansNavn;
    private long _FR_Sluttkontroll;
    private String _comment;

    private String _kB1;
    private String _kB2;
    private String _fase;

    /**
     * locked and finished are independent flags. Setting one never changes the other, so any
     * combination, such as finished while not locked, can be stored.
     */
    private boolean locked;
    private boolean finished;
    private String checklistDisplayName;
    private long _FR_QuoteOrder;

    public long getIdDocument() {
        return _idDocument;
    }

    public void setIdDocument(long idDocument) {
        this._idDocument = idDocument;
    }

    public long getFROrdre() {
        return _FR_Ordre;
    }

    public void setFROrdre(long FROrdre) {
        this._FR_Ordre = FROrdre;
    }

    public long getFRSluttkontroll() {
        return _FR_Sluttkontroll;
    }

    public void setFRSluttkontroll(long FRSluttkontroll) {
        this._FR_Sluttkontroll = FRSluttkontroll;
    }

    public long getFRAnsatt() {
        return _FR_Ansatt;
    }

    public void setFRAnsatt(long FRAnsatt) {
        this._FR_Ansatt = FRAnsatt;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getFilePath() {
        return _filePath;
    }

    public void setFilePath(String filePath) {
        this._filePath = filePath;
    }

    public String getDocDate() {
        return _docDate;
    }

    public void setDocDate(String docDate) {
        this._docDate = docDate;
    }

    public EDocumentTypeUTL getDocType() {
        return _docType;
    }

    public void setDocType(EDocumentTypeUTL docType) {
        this._docType = docType;
    }

    public String getFileSize() {
        return _fileSize;
    }

    public void setFileSize(String fileSize) {
        this._fileSize = fileSize;
    }

    public String getLastWriteTime() {
        return _lastWriteTime;
    }

    public void setLastWriteTime(String lastWriteTime) {
        this._lastWriteTime = lastWriteTime;
    }

    public long getSignedChecklist() {
        return _signedChecklist;
    }

    public void setSignedChecklist(long signedChecklist) {
        this._signedChecklist = signedChecklist;
    }

    public String getAnsattID() {
        return _ansattID;
    }

    public void setAnsattID(String ansattID) {
        this._ansattID = ansattID;
    }

    public String getAnsNavn() {
        return _ansNavn;
    }

    public void setAnsNavn(String ansNavn) {
        this._ansNavn = ansNavn;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        this._comment = comment;
    }

    public void setKB1(String kB1) {
        this._kB1 = kB1;
    }

    public String getKB1() {
        return _kB1;
    }

    public void setKB2(String kB2) {
        this._kB2 = kB2;
    }

    public String getKB2() {
        return _kB2;
    }

    public void setFase(String fase) {
        this._fase = fase;
    }

    public String getFase() {
        return _fase;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getChecklistDisplayName() {
        return checklistDisplayName;
    }

    public void setChecklistDisplayName(String checklistDisplayName) {
        this.checklistDisplayName = checklistDisplayName;
    }

    /**
     * These accessor names keep the field's underscores, unlike the other getters here. Code that
     * finds properties by method name has to use get_FR_QuoteOrder and set_FR_QuoteOrder exactly
     * as spelled.
     */
    public long get_FR_QuoteOrder() {
        return _FR_QuoteOrder;
    }

    public void set_FR_QuoteOrder(long _FR_QuoteOrder) {
        this._FR_QuoteOrder = _FR_QuoteOrder;
    }
}
