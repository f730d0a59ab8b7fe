/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.text;

/**
 * A PDF document could not be made.
 */
public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception cause) {
        super(cause);
    }
}
