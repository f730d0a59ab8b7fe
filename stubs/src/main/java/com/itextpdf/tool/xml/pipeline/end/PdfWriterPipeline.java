/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.pipeline.end;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.Pipeline;
import com.itextpdf.tool.xml.WorkerContext;
import com.itextpdf.tool.xml.pipeline.ctx.ObjectContext;
import com.lowagie.text.Element;

import java.io.IOException;

/**
 * The last stage: adds the title and the PDF elements to the (open) document.
 */
public class PdfWriterPipeline implements Pipeline<ObjectContext<Document>> {

    private final Document document;
    private final PdfWriter writer;

    public PdfWriterPipeline(Document document, PdfWriter writer) {
        this.document = document;
        this.writer = writer;
    }

    @Override
    public Pipeline<?> getNext() {
        return null;
    }

    @Override
    public void process(WorkerContext context) throws IOException {
        if (context.getTitle() != null) {
            document.getDocument().addTitle(context.getTitle());
        }
        try {
            for (Element element : context.getElements()) {
                document.getDocument().add(element);
            }
        } catch (com.lowagie.text.DocumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
