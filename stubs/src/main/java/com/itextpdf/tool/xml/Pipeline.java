/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml;

import java.io.IOException;

/**
 * One stage of the XMLWorker chain. Each stage does its part and hands the context to the next.
 *
 * @param <T> the stage's own context type
 */
public interface Pipeline<T> {

    Pipeline<?> getNext();

    void process(WorkerContext context) throws IOException;
}
