/*
 * Turns an HTML report into a PDF in two steps. First fixXML rewrites the HTML text so the XML
 * parser can read it and its layout suits the PDF renderer. Then createPdfFromHtml streams that
 * fixed file through a CSS, HTML and PDF-writing pipeline. The output of fixXML is the input of
 * createPdfFromHtml, which returns null at once when fixXML failed and passed null. Images are
 * resolved relative to the fixed file's folder.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.Pipeline;
import com.itextpdf.tool.xml.XMLWorker;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.html.TagProcessorFactory;
import com.itextpdf.tool.xml.html.Tags;
import com.itextpdf.tool.xml.parser.XMLParser;
import com.itextpdf.tool.xml.pipeline.css.CSSResolver;
import com.itextpdf.tool.xml.pipeline.css.CssResolverPipeline;
import com.itextpdf.tool.xml.pipeline.ctx.ObjectContext;
import com.itextpdf.tool.xml.pipeline.end.PdfWriterPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;
import com.itextpdf.tool.xml.pipeline.html.ImageProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class PdfHelperUTL creates PDF-file from given HTML with CSS styles.
 * Also writes a fixed copy of input HTML.
 *
 */
public class PdfHelperUTL {

    /**
     * Rewrites the HTML export into markup the XML-based PDF parser accepts, adjusts its layout,
     * and writes the result to fixedFile. Returns null when reading or writing fails.
     */
    public static File fixXML(File source, File fixedFile) {
	try {
	    // Plain text replacements applied in order. Each one must match the export exactly,
	    // including spaces and line breaks, or it silently does nothing. Some steps match text
	    // made by earlier ones: the header-cell step needs the style="text-align: center" produced
	    // by the align="center" rewrite, and the span step needs the <br/> produced by the <br>
	    // rewrite, so the order must be kept. The td., span., thead. and table. steps turn
	    // selectors such as td.total into class selectors such as .total.
	    String content = FileUTL.readAsString(new FileInputStream(source)).replace("<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">", "")
		    .replace("<br>", "<br/>")
		    .replace("<BR>", "<br/>")
		    .replace("<hr>", "<hr/>")
		    .replace("<HR>", "<hr/>")
		    .replace("background: #", "background-color: #")
		    .replace("td.", " .")
		    .replace("span.", " .")
		    .replace("thead.", " .")
		    .replace("table.", " .")
		    .replace(".2em", "3px")
		    .replace(">body {", ">\n tr{ border: 0px #fff solid;} \n tbody{border: 0px #fff solid;} \n #user {font-size: 11px;} \n #not_included {font-size: 11px;} \n #period {font-size: 11px;} \n body {")
		    .replace("td, th {", "td, th {\npadding-top: 5px;\npadding-left: 5px;\n")
		    .replace("class=\"totalnoborder\"", "class=\"total\"")
		    .replace("<div id=\"not_included\">", "<div id=\"not_included\" style=\"font-size: 11px\">")
		    .replace("<tr>\n<td class=\"noborder\"></td>\n</tr>", "")
		    .replace("align=\"center\"", "style=\"text-align: center\"")
		    .replace("</b>\n<div>", "</b>\n<br/>")
		    .replace("</div>\n</td><td style=\"text-align: center\" class=\"header\">", "</td><td style=\"text-align: center\" class=\"header\">")
		    .replace("\" align=\"right\" style=\"text-align: right\"", ";text-align: right;\"")
		    .replace("</span>\n<br/>", "</span>\n<br/><br/>")
		    .replace("#customer {\n    margin-top: 10px;\n}", "#customer {\n    margin-top: 0px;\n}")
		    .replace("<div id=\"checklist\">", "<div id=\"checklist\" style=\"margin-top:15px; padding-top:15px;\">")
		    .replace("<div id=\"installation\">", "<div id=\"installation\" style=\"margin-top:15px; padding-top:15px;\">")
		    .replace("<div id=\"general\">", "<div id=\"general\" style=\"margin-top:15px;\">")
		    .replace("<div id=\"categories\">", "<div id=\"categories\" style=\"margin-top:15px;\">")
		    .replace("<td style=\"border: 0px #fff solid;padding: 0px;margin: 0px;border-collapse: collapse;width: 100%;\"", "<td valign=\"middle\" style=\"border: 0px #fff solid; padding-top: 8px;\"")
		    .replace("<td align=\"left\" style=\"border: 0px #fff solid;padding: 0px;margin: 0px;border-collapse: collapse;width: 100%;\">\n" +
			    "<table style=\"border: 0px #fff solid;padding: 0px;margin: 0px;border-collapse: collapse;width: 100%;\">\n" +
			    "<tbody>\n" +
			    "<tr>", "")
		    .replace("</tbody>\n" +
			    "\n" +
			    "</tbody>\n" +
			    "</table>", "</tbody>\n" +
			    "</table>")
		    .replace("<dd>\n" +
			    "<table style=\"border: 0px #fff solid;padding: 0px;margin: 0px;border-collapse: collapse;width: 100%;\">\n" +
			    "<tbody>\n" +
			    "<tr>\n" +
			    "<td style=\"overflow:hidden; width:50px;\" align=\"left\" style=\"border: 0px #fff solid;padding: 0px;margin: 0px;border-collapse: collapse;width: 100%;\"><img ",
			    "<dd>\n" +
				    "<table style=\"border: 0px #fff solid;padding: 0px;margin: 0px;border-collapse: collapse;width: 100%;\">\n" +
				    "<tbody>\n" +
				    "<tr>\n" +
				    "<td rowspan=\"3\" style=\"overflow:hidden; width:50px;\" align=\"left\" style=\"border: 0px #fff solid;padding: 0px;margin: 0px;border-collapse: collapse; width: 100px;\"><img ")
		    .replace(
			    " nowrap=\"true\" width=\"2%\"><span class=\"bold\">", " nowrap=\"true\" width=\"200\"><span class=\"bold\">");

	    int offset = 0;

	    // Close every <img> tag so the content becomes valid XML
	    while ((offset = content.indexOf("<img", offset)) > 0) {
		offset = content.indexOf(">", offset);
		// Inserts a slash just before the closing bracket, so <img src="a.png"> becomes <img
		// src="a.png"/>. The offset stays on that bracket, so the next search finds a later tag.
		content = content.substring(0, offset) + "/" + content.substring(offset, content.length());
	    }
	    FileUTL.writeToFile(new StringInputStream(content), fixedFile);
	    return fixedFile;
	} catch (FileNotFoundException e) {
	    // File and IO failures are only logged, and control falls through to return null.
	    LoggerUTL.e(InternetUTL.class, e.getMessage());
	} catch (IOException e) {
	    LoggerUTL.e(InternetUTL.class, e.getMessage());

	}
	return null;
    }

    /**
     * Renders htmlFile into pdfFile and returns pdfFile. Returns null when htmlFile is null (fixXML
     * failed), a file cannot be opened or the document fails.
     */
    public static File createPdfFromHtml(File htmlFile, File pdfFile) {
	if (htmlFile == null) {
	    return null;
	}
	try {
	    final Document document = new Document();
	    // The output stream opens before the inner try, whose finally closes it on every path,
	    // including the parse and document errors caught below.
	    final FileOutputStream pdfStream = new FileOutputStream(pdfFile);
	    try {
	    // The writer is bound to the document before open, as iText requires, so the content added
	    // afterwards is written to pdfStream.
	    final PdfWriter pdfWriter = PdfWriter.getInstance(document, pdfStream);
	    document.open();
	    String author = EmployeeCacheBLL.getInstance().getEmployeeById(SettingsCacheBLL.getInstance()
						.getEmployeeId()).getNavn();
	    document.addAuthor(author);
	    document.addCreationDate();

// CSS + HTML
	    HtmlPipelineContext htmlContext = new HtmlPipelineContext(null);
	    TagProcessorFactory tagProcessorFactory = Tags.getHtmlTagProcessorFactory();

	    htmlContext.setTagFactory(tagProcessorFactory);
// For image
	    ImageProvider imageProvider = new ImageProvider() {
		// Keeps the images loaded during this one conversion, keyed by src.
		private final Map<String, Image> imageMap = new ConcurrentHashMap<String, Image>();

		@Override
		public Image retrieve(String src) {
		    return imageMap.get(src);
		}

		@Override
		public String getImageRootPath() {
		    // Relative image paths resolve against the fixed HTML file's folder, so src "logo.png"
		    // beside /tmp/r/report.html is read as /tmp/r/logo.png.
		    return htmlFile.getParent() + "/";
		}

		@Override
		public void store(String src, Image image) {
		    imageMap.put(src, image);
		}

		@Override
		public void reset() {
		    imageMap.clear();
		}

	    };
	    htmlContext.setImageProvider(imageProvider);
	    CSSResolver cssResolver = XMLWorkerHelper.getInstance().getDefaultCssResolver(true);

	    PdfWriterPipeline pdfWritePipeline = new PdfWriterPipeline(document, pdfWriter);
	    HtmlPipeline htmlPipeline = new HtmlPipeline(htmlContext, pdfWritePipeline);

	    // Stages are built back to front, each wrapping the next, so parsed elements flow through
	    // CSS resolution, then HTML tag handling, then PDF writing.
	    Pipeline<ObjectContext<CSSResolver>> pipeline = new CssResolverPipeline(cssResolver, htmlPipeline);

	    // true makes the worker treat tags as HTML rather than as generic XML.
	    XMLWorker xmlWorker = new XMLWorker(pipeline, true);

	    // The parser reads the file as XML, which is why fixXML closes the br, hr and img tags
	    // before this step.
	    XMLParser xmlParser = new XMLParser(xmlWorker);
	    FileInputStream htmlStream = new FileInputStream(htmlFile);
	    try {
		xmlParser.parse(htmlStream);
	    } finally {
		// Closed in finally so that a parse error does not leave the HTML file open.
		htmlStream.close();
	    }

	    // Closing the document writes out the remaining content, so it comes only after the whole
	    // file has been parsed.
	    document.close();
	    pdfWriter.close();
	    } finally {
		pdfStream.close();
	    }
    	} catch (FileNotFoundException e) {
      	    LoggerUTL.e(PdfHelperUTL.class, "Cant find temporary file", e);
	    // Null tells the caller that no PDF was made; the document and IO errors below do the
	    // same.
	    pdfFile = null;
    	} catch (DocumentException e) {
            LoggerUTL.e(PdfHelperUTL.class, "Document error", e);
	    pdfFile = null;
        } catch (IOException e ) {
	    LoggerUTL.e(PdfHelperUTL.class, "Cant access file", e);
            pdfFile = null;
        }

	return pdfFile;
    }
}
