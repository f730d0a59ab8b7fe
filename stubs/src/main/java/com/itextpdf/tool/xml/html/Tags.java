/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.html;

import com.lowagie.text.html.simpleparser.HTMLWorker;

import java.util.Locale;

public class Tags {

    /**
     * The factory for the HTML tags the converter knows; other tags only pass their text on.
     */
    public static TagProcessorFactory getHtmlTagProcessorFactory() {
        return new TagProcessorFactory() {
            @Override
            public boolean isSupported(String tag) {
                return HTMLWorker.tagsSupported.containsKey(tag.toLowerCase(Locale.ROOT));
            }
        };
    }
}
