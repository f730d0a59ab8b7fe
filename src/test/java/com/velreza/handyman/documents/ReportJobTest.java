/*
 * Tests the order report: OrderReportBLL supplies the order type, the XSLT and the order XML,
 * AReportFragment.generateReport turns them into HTML, and generatePdfReport renders the written
 * HTML file as a PDF. The first test reads the PDF's text back page by page with PdfReader and
 * PdfTextExtractor. The second stores two templates in the File table and checks that only the one
 * without a type number is used and that the source is flagged.
 */
package com.velreza.handyman.documents;

import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.OrderReportBLL;
import com.velreza.handyman.ui.fragment.AReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import javax.xml.transform.Source;

/** R1: reports render through the built-in or a custom XSLT; the PDF for e-mail holds the values. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

    @Test
    public void orderReportRendersHtmlAndPdf() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
        DocsData.insert("Ansatte", "IdAns", 7, "Navn", "Kari Nilsen");
        OrderReportBLL bll = new OrderReportBLL();

        // The type id chooses the XSLT and is also passed to getOrderXml, so both calls use the
        // same order type.
        long typeId = bll.getOrderTypeId(501);
        Pair<Source, Boolean> xslt = bll.getXsltSource(typeId);
        AReportFragment.ReportInfo report = AReportFragment.generateReport(bll, xslt, bll.getOrderXml(501, true, typeId, null));

        assertTrue(report.getHtmlReport(), report.getHtmlReport().contains("Berg Elektro AS"));
        assertTrue(report.getHtmlReport(), report.getHtmlReport().contains("Bytte sikringsskap"));

        // The PDF is rendered from the HTML file the report wrote, not from the HTML string.
        File pdf = AReportFragment.generatePdfReport("Ordre 501", report.getHtmlFile());
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        }
        reader.close();
        assertTrue(text.toString(), text.toString().contains("Berg Elektro AS"));
        assertTrue(text.toString(), text.toString().contains("Bytte sikringsskap"));
    }

    /** R1: a custom template in the File table's templates folder replaces the built-in XSLT; one for another type is ignored. */
    @Test
    public void customTemplateReplacesTheBuiltInOne() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
        // Backslash folder path under which the templates are looked up; both files below use it.
        String templates = "\\Program Files\\ePocket\\Handyman\\Documents\\Templates\\";
        // order_summary_Egen names no type; order_summary_99_Annen names type 99, so it must not
        // be picked for order 501.
        DocsData.insert("File", "FilePath", templates + "order_summary_Egen.xslt", "Finished", 1, "Content", xslt("EGEN MAL"));
        DocsData.insert("File", "FilePath", templates + "order_summary_99_Annen.xslt", "Finished", 1, "Content", xslt("ANNEN TYPE"));
        OrderReportBLL bll = new OrderReportBLL();
        long typeId = bll.getOrderTypeId(501);

        Pair<Source, Boolean> xslt = bll.getXsltSource(typeId);
        String html = AReportFragment.generateReport(bll, xslt, bll.getOrderXml(501, true, typeId, null)).getHtmlReport();

        // The flag is true when a custom template was chosen over the built-in one.
        assertTrue(xslt.second);
        assertTrue(html, html.contains("EGEN MAL"));
        assertTrue(html, html.contains("Berg Elektro AS"));
    }

    /**
     * Minimal XSLT 1.0: an h1 with the title and the first CustomerName, matched as element or
     * attribute, so the template works whichever form the order XML uses.
     */
    private static byte[] xslt(String title) {
        return ("<?xml version=\"1.0\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"/\"><html><body><h1>" + title + "</h1>"
                + "<p><xsl:value-of select=\"(//CustomerName | //@CustomerName)[1]\"/></p></body></html></xsl:template></xsl:stylesheet>").getBytes();
    }
}
