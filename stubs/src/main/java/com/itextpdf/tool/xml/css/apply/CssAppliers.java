/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.css.apply;

/**
 * Applies resolved CSS to PDF elements. Null means the default handling.
 */
public interface CssAppliers {
}
