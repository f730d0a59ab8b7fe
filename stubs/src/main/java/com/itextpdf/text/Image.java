/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.text;

import java.io.IOException;

/**
 * An image to be placed in a document.
 */
public class Image {

    private final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    /**
     * Reads an image file (PNG, JPEG, GIF, BMP, ...).
     */
    public static Image getInstance(String filename) throws IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.BadElementException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Stand-in only: the OpenPDF image behind this one.
     */
    public com.lowagie.text.Image getImage() {
        return image;
    }
}
