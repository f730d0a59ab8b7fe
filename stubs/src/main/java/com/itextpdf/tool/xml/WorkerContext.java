/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml;

import com.lowagie.text.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * What passes through the pipelines of one parse: the markup, then the PDF elements made from it.
 */
public class WorkerContext {

    private String content;
    private String title;
    private List<Element> elements = new ArrayList<Element>();

    public WorkerContext(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The document title from the markup's title element, or null.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Element> getElements() {
        return elements;
    }

    public void setElements(List<Element> elements) {
        this.elements = elements;
    }
}
