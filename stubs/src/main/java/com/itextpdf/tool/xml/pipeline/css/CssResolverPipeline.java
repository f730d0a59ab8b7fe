/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.pipeline.css;

import com.itextpdf.tool.xml.Pipeline;
import com.itextpdf.tool.xml.WorkerContext;
import com.itextpdf.tool.xml.pipeline.ctx.ObjectContext;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the style sheets out of the markup into the resolver, so that only content goes on.
 */
public class CssResolverPipeline implements Pipeline<ObjectContext<CSSResolver>> {

    private static final Pattern STYLE = Pattern.compile("<style[^>]*>(.*?)</style\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final CSSResolver resolver;
    private final Pipeline<?> next;

    public CssResolverPipeline(CSSResolver resolver, Pipeline<?> next) {
        this.resolver = resolver;
        this.next = next;
    }

    @Override
    public Pipeline<?> getNext() {
        return next;
    }

    @Override
    public void process(WorkerContext context) throws IOException {
        Matcher matcher = STYLE.matcher(context.getContent());
        StringBuffer content = new StringBuffer();
        while (matcher.find()) {
            resolver.addCss(matcher.group(1));
            matcher.appendReplacement(content, "");
        }
        matcher.appendTail(content);
        context.setContent(content.toString());
        next.process(context);
    }
}
