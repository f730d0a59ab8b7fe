/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml;

import com.itextpdf.tool.xml.pipeline.css.CSSResolver;
import com.itextpdf.tool.xml.pipeline.css.StyleAttrCSSResolver;

public class XMLWorkerHelper {

    private static final XMLWorkerHelper INSTANCE = new XMLWorkerHelper();

    public static XMLWorkerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param addDefaultCss true to start from the default CSS of HTML tags
     */
    public CSSResolver getDefaultCssResolver(boolean addDefaultCss) {
        return new StyleAttrCSSResolver(addDefaultCss);
    }
}
