/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml;

import java.io.IOException;

/**
 * Feeds parsed markup into the first pipeline.
 */
public class XMLWorker {

    private final Pipeline<?> pipeline;
    private final boolean parseHtml;

    /**
     * @param parseHtml true to read the input as HTML (tag names are not case sensitive)
     */
    public XMLWorker(Pipeline<?> pipeline, boolean parseHtml) {
        this.pipeline = pipeline;
        this.parseHtml = parseHtml;
    }

    public boolean isParsingHtml() {
        return parseHtml;
    }

    public void process(String content) throws IOException {
        pipeline.process(new WorkerContext(content));
    }
}
