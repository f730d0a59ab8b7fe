/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.pipeline.html;

import com.itextpdf.text.Image;
import com.itextpdf.tool.xml.Pipeline;
import com.itextpdf.tool.xml.WorkerContext;
import com.lowagie.text.DocListener;
import com.lowagie.text.html.simpleparser.ChainedProperties;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the HTML into PDF elements (paragraphs, tables, lists, images) with OpenPDF's HTML
 * converter. Images come from the image provider: cached by src, else read from a file (relative
 * src paths from the provider's root path); an image that cannot be read is left out.
 */
public class HtmlPipeline implements Pipeline<HtmlPipelineContext> {

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("\\bsrc\\s*=\\s*([\"'])(.*?)\\1", Pattern.CASE_INSENSITIVE);

    private final HtmlPipelineContext htmlContext;
    private final Pipeline<?> next;

    public HtmlPipeline(HtmlPipelineContext htmlContext, Pipeline<?> next) {
        this.htmlContext = htmlContext;
        this.next = next;
    }

    @Override
    public Pipeline<?> getNext() {
        return next;
    }

    @Override
    public void process(WorkerContext context) throws IOException {
        Map<String, Object> interfaceProps = new HashMap<String, Object>();
        final ImageProvider imageProvider = htmlContext.getImageProvider();
        String content = context.getContent();
        // The title element names the document; it is not part of the page.
        Matcher title = TITLE.matcher(content);
        if (title.find()) {
            context.setTitle(title.group(1).trim());
            content = content.substring(0, title.start()) + content.substring(title.end());
        }
        if (imageProvider != null) {
            // An image that cannot be read is left out (as XMLWorker does); the others are cached.
            Matcher matcher = IMG.matcher(content);
            StringBuffer readable = new StringBuffer();
            while (matcher.find()) {
                Matcher src = SRC.matcher(matcher.group());
                if (!src.find() || loadImage(imageProvider, src.group(2)) == null) {
                    matcher.appendReplacement(readable, "");
                }
            }
            matcher.appendTail(readable);
            content = readable.toString();
            interfaceProps.put("img_provider", new com.lowagie.text.html.simpleparser.ImageProvider() {
                @Override
                public com.lowagie.text.Image getImage(String src, HashMap attributes, ChainedProperties properties, DocListener document) {
                    Image image = loadImage(imageProvider, src);
                    return image == null ? null : image.getImage();
                }
            });
        }
        context.setElements(HTMLWorker.parseToList(new StringReader(content), new StyleSheet(), interfaceProps));
        next.process(context);
    }

    private static Image loadImage(ImageProvider imageProvider, String src) {
        Image image = imageProvider.retrieve(src);
        if (image == null) {
            String root = imageProvider.getImageRootPath();
            String path = new File(src).isAbsolute() || root == null ? src : root + src;
            try {
                image = Image.getInstance(path);
                imageProvider.store(src, image);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        return image;
    }
}
