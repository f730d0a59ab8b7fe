/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.pipeline.css;

/**
 * Collects the document's style sheets. The PDF takes each element's own style attribute; the
 * rules collected here are kept, not applied.
 */
public class StyleAttrCSSResolver implements CSSResolver {

    private final StringBuilder css = new StringBuilder();

    /**
     * @param addDefaultCss the converter always gives HTML tags their default look (b, i, h1, ...),
     *                      so nothing is collected for it
     */
    public StyleAttrCSSResolver(boolean addDefaultCss) {
    }

    @Override
    public void addCss(String content) {
        css.append(content).append('\n');
    }

    @Override
    public String getCss() {
        return css.toString();
    }
}
