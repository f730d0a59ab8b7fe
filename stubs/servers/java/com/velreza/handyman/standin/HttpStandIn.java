/*
 * Runs one HTTP server on the loopback address that passes every request, whatever its path or
 * method, to the subclass's handle and turns any exception thrown there into a 500 plain-text
 * reply, and gives subclasses query-string, XML, SOAP and distance helpers.
 */
package com.velreza.handyman.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shared base of the HTTP stand-ins (not a stand-in itself): the JDK's com.sun.net.httpserver on
 * 127.0.0.1, one handler for every path, plus the small XML helpers the SOAP stand-ins use.
 * start(0) picks a free port; getPort() tells which.
 */
public abstract class HttpStandIn {

    private HttpServer server;
    private ExecutorService executor;

    /** One reply: status, content type, body and extra headers. */
    public static class Reply {
        final int status;
        final String contentType;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Answers one request; the body is read as UTF-8. */
    protected abstract Reply handle(HttpExchange exchange, String body) throws Exception;

    public synchronized HttpStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            Reply reply;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = handle(exchange, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain; charset=utf-8", "Stand-in error: " + e);
            }
            byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Blocks the main thread of a stand-alone run until the process is stopped. */
    protected void runUntilKilled(String name) throws InterruptedException {
        System.out.println(name + " listening on http://127.0.0.1:" + getPort() + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(this::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ query strings

    public static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                result.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return result;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ XML

    /** Parses without namespaces, so elements are matched by their local name. */
    public static Document parseXml(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    /** The first element below (or at) node with this local name, or null. */
    public static Element find(Node node, String name) {
        if (node instanceof Element && localName(node).equals(name)) {
            return (Element) node;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Element found = find(children.item(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every element below node with this local name, in document order. */
    public static List<Element> findAll(Node node, String name) {
        List<Element> result = new ArrayList<>();
        collect(node, name, result);
        return result;
    }

    private static void collect(Node node, String name, List<Element> result) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && localName(child).equals(name)) {
                result.add((Element) child);
            }
            collect(child, name, result);
        }
    }

    /** Trimmed text of the first element with this local name below node, or null. */
    public static String text(Node node, String name) {
        Element element = node == null ? null : find(node, name);
        return element == null ? null : element.getTextContent().trim();
    }

    /** The local name of the first element inside soap:Body (or of the root for bare XML). */
    public static String operation(Document document) {
        Element body = find(document, "Body");
        if (body == null) {
            return localName(document.getDocumentElement());
        }
        NodeList children = body.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                return localName(children.item(i));
            }
        }
        return null;
    }

    public static String esc(Object value) {
        return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A text element, or nothing for a null value. */
    public static String el(String name, Object value) {
        return value == null ? "" : "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    public static String soapEnvelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    public static Reply soapOk(String body) {
        return new Reply(200, "text/xml; charset=utf-8", soapEnvelope(body));
    }

    /** A SOAP 1.1 fault, sent with status 500 as SOAP 1.1 servers do. */
    public static Reply soapFault(String code, String message) {
        return new Reply(500, "text/xml; charset=utf-8", soapEnvelope(
                "<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>" + esc(message) + "</faultstring></soap:Fault>"));
    }

    /** Great-circle ("air line") distance in metres between two points, in degrees. */
    public static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int portArg(String[] args, int index, int defaultPort) {
        return args.length > index ? Integer.parseInt(args[index]) : defaultPort;
    }

    static String arg(String[] args, int index, String defaultValue) {
        return args.length > index ? args[index] : defaultValue;
    }
}
