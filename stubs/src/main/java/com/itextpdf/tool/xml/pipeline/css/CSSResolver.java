/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.pipeline.css;

/**
 * Collects the CSS of a document.
 */
public interface CSSResolver {

    void addCss(String content);

    /**
     * All CSS collected so far, in order.
     */
    String getCss();
}
