/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

/**
 * Writes a document as PDF to a stream.
 */
public class PdfWriter {

    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document.getDocument(), os));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /**
     * Closes the writer; closing the document has already done so, and then this does nothing.
     */
    public void close() {
        writer.close();
    }
}
