/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.pipeline.html;

import com.itextpdf.text.Image;

/**
 * Finds the images of the markup: a cache by src, and the folder relative src paths start from.
 */
public interface ImageProvider {

    Image retrieve(String src);

    String getImageRootPath();

    void store(String src, Image image);

    void reset();
}
