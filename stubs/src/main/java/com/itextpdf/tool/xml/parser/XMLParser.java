/*
 * A stand-in for the iText 5 / XMLWorker classes that PdfHelperUTL uses (iText is AGPL and not used
 * here). It hands the work on to OpenPDF (com.github.librepdf:openpdf, LGPL/MPL).
 */
package com.itextpdf.tool.xml.parser;

import com.itextpdf.tool.xml.XMLWorker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads markup (UTF-8) and hands it to the worker.
 */
public class XMLParser {

    private final XMLWorker worker;

    public XMLParser(XMLWorker worker) {
        this.worker = worker;
    }

    public void parse(InputStream in) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            content.write(buffer, 0, read);
        }
        worker.process(new String(content.toByteArray(), StandardCharsets.UTF_8));
    }
}
