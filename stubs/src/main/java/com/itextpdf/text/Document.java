/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.text;

/**
 * A PDF document (A4, default margins). Content is added through the XMLWorker pipeline.
 */
public class Document {

    private final com.lowagie.text.Document document = new com.lowagie.text.Document();

    public void open() {
        document.open();
    }

    /**
     * Finishes the document and closes its writers.
     */
    public void close() {
        document.close();
    }

    public boolean addAuthor(String author) {
        return document.addAuthor(author);
    }

    public boolean addCreationDate() {
        return document.addCreationDate();
    }

    /**
     * Stand-in only: the OpenPDF document behind this one.
     */
    public com.lowagie.text.Document getDocument() {
        return document;
    }
}
