/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.pipeline.ctx;

/**
 * A pipeline context holding one object.
 */
public class ObjectContext<T> {

    private final T object;

    public ObjectContext(T object) {
        this.object = object;
    }

    public T get() {
        return object;
    }
}
