/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.pipeline.html;

import com.itextpdf.tool.xml.css.apply.CssAppliers;
import com.itextpdf.tool.xml.html.TagProcessorFactory;

/**
 * Settings of the HTML stage.
 */
public class HtmlPipelineContext {

    private final CssAppliers cssAppliers;
    private TagProcessorFactory tagFactory;
    private ImageProvider imageProvider;

    /**
     * @param cssAppliers null for the default handling
     */
    public HtmlPipelineContext(CssAppliers cssAppliers) {
        this.cssAppliers = cssAppliers;
    }

    public CssAppliers getCssAppliers() {
        return cssAppliers;
    }

    public void setTagFactory(TagProcessorFactory tagFactory) {
        this.tagFactory = tagFactory;
    }

    public TagProcessorFactory getTagFactory() {
        return tagFactory;
    }

    public void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    public ImageProvider getImageProvider() {
        return imageProvider;
    }
}
