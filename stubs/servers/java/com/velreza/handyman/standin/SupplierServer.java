package com.velreza.handyman.standin;

import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the wholesalers' web services (GrossistFTP.VSServerIP + VSKommando): the requests
 * of dal/CheckSupplierPVL, bll/CheckSupplierStatusFormBLL, dal/PurchaseOrderHandymanPVL,
 * bll/PurchaseOrderSendBLL and dal/MaterialReceivePVL, answered in the shapes of vo/webservice/*
 * and vo/getdeliverynote/* from its own customers, warehouses, articles, stock and delivery notes
 * (supplier-data.txt):
 * <ul>
 * <li>bare StockQuery (Solar, Onninen, Otra, Berggard Amundsen; user/password in ?u=&amp;p=,
 * customer in &amp;c=) - bare StockQuery/ArticleList, or a bare Error;</li>
 * <li>SOAP stockquery (Elektroskandia; user/password attributes) - stockqueryResponse/StockQuery;</li>
 * <li>SOAP GetStock (Ahlsell and the Handyman order service; grossistftp VSBrukerID/VSPassord) -
 * GetStockResponse/StockQuery/Articles;</li>
 * <li>SOAP GetDeliveryInfo (Brodrene Dahl; userName/password) -
 * GetDeliveryInfoResponse/GetDeliveryInfoResult/OrderLines;</li>
 * <li>SOAP SendOrder - takes the order, reserves stock and makes a delivery note for it;</li>
 * <li>SOAP GetDeliveryNotes, GetDeliveryNote, DeleteDeliveryNote - the customer's delivery notes.</li>
 * </ul>
 * Refused credentials, unknown articles or notes give a SOAP fault (status 500). Any URL path is
 * accepted; the operation is read from the body (and must agree with ?op= when that is given).
 * Run: {@code SupplierServer [port=8081] [data file]}; in tests {@code new SupplierServer().start(0)}.
 */
public class SupplierServer extends HttpStandIn {

    public static final String WS_NS = "http://www.epocketsolutions.com/WholesalerService";
    public static final String NOTE_NS = "http://service.example/WholesalerService";

    /** An order taken by SendOrder. */
    public static class ReceivedOrder {
        public final String orderNumber;
        public final String customerNumber;
        public final String uniqueId;
        /** article number and quantity of each line */
        public final List<String[]> lines = new ArrayList<>();

        ReceivedOrder(String orderNumber, String customerNumber, String uniqueId) {
            this.orderNumber = orderNumber;
            this.customerNumber = customerNumber;
            this.uniqueId = uniqueId;
        }
    }

    private static class Article {
        String number, name, unit, price, cost, vat, alternate;
        long salesPackage, leadDays;
    }

    private static class Note {
        String id, customer, date, reference, orderNumber, storeNumber, origin;
        final List<String[]> lines = new ArrayList<>(); // line number, article, quantity, rest
    }

    private final Map<String, String[]> customers = new LinkedHashMap<>();      // user -> password, customer nr
    private final Map<String, String> warehouses = new LinkedHashMap<>();       // id -> name
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> stock = new LinkedHashMap<>(); // article -> warehouse -> qty
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final List<ReceivedOrder> orders = new ArrayList<>();
    private int nextOrder = 50001;

    public SupplierServer() throws Exception {
        this("supplier-data.txt");
    }

    public SupplierServer(String dataFile) throws Exception {
        StandInData data = StandInData.load(dataFile);
        for (String[] r : data.rows("customer")) {
            customers.put(r[0], new String[]{r[1], r[2]});
        }
        for (String[] r : data.rows("warehouse")) {
            warehouses.put(r[0], r[1]);
        }
        for (String[] r : data.rows("article")) {
            Article a = new Article();
            a.number = r[0]; a.name = r[1]; a.unit = r[2]; a.price = r[3]; a.cost = r[4]; a.vat = r[5];
            a.salesPackage = Long.parseLong(r[6]); a.leadDays = Long.parseLong(r[7]);
            a.alternate = "-".equals(r[8]) ? null : r[8];
            articles.put(a.number, a);
        }
        for (String[] r : data.rows("stock")) {
            stock.computeIfAbsent(r[0], k -> new LinkedHashMap<>()).put(r[1], Long.parseLong(r[2]));
        }
        for (String[] r : data.rows("deliverynote")) {
            Note n = new Note();
            n.id = r[0]; n.customer = r[1]; n.date = r[2]; n.reference = r[3]; n.orderNumber = r[4]; n.storeNumber = r[5]; n.origin = r[6];
            notes.put(n.id, n);
        }
        for (String[] r : data.rows("dnline")) {
            notes.get(r[0]).lines.add(new String[]{r[1], r[2], r[3], r[4]});
        }
    }

    public static void main(String[] args) throws Exception {
        SupplierServer server = new SupplierServer(arg(args, 1, "supplier-data.txt"));
        server.start(portArg(args, 0, 8081));
        server.runUntilKilled("SupplierServer");
    }

    // ------------------------------------------------------------------ test API

    public synchronized List<ReceivedOrder> getOrders() {
        return new ArrayList<>(orders);
    }

    public synchronized long getStock(String article, String warehouse) {
        return stockOf(article, warehouse);
    }

    public synchronized List<String> getDeliveryNoteIds(String customerNumber) {
        List<String> ids = new ArrayList<>();
        for (Note n : notes.values()) {
            if (n.customer.equals(customerNumber)) {
                ids.add(n.id);
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------ dispatch

    @Override
    protected synchronized Reply handle(HttpExchange exchange, String body) throws Exception {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Document doc = parseXml(body);
        String op = operation(doc);
        if (query.containsKey("op") && !query.get("op").equals(op)) {
            return soapFault("Client", "Operation " + op + " sent to ?op=" + query.get("op"));
        }
        boolean soap = find(doc, "Envelope") != null;
        if (!soap && "StockQuery".equals(op)) {
            return bareStockQuery(query, doc);
        }
        switch (String.valueOf(op)) {
            case "stockquery":
                return elektroskandiaStockQuery(doc);
            case "GetStock":
                return getStock(doc);
            case "GetDeliveryInfo":
                return getDeliveryInfo(doc);
            case "SendOrder":
                return sendOrder(doc);
            case "GetDeliveryNotes":
                return getDeliveryNotes(doc);
            case "GetDeliveryNote":
                return getDeliveryNote(doc);
            case "DeleteDeliveryNote":
                return deleteDeliveryNote(doc);
            default:
                return soapFault("Client", "Unknown operation: " + op);
        }
    }

    /** The customer number for these credentials, or null. */
    private String customer(String user, String password) {
        String[] c = user == null ? null : customers.get(user);
        return c != null && c[0].equals(password) ? c[1] : null;
    }

    /** Credentials of the instillinger/grossistftp header the Handyman service requests carry. */
    private String headerCustomer(Document doc) {
        Element ftp = find(doc, "grossistftp");
        return ftp == null ? null : customer(text(ftp, "VSBrukerID"), text(ftp, "VSPassord"));
    }

    // ------------------------------------------------------------------ stock

    private long stockOf(String article, String warehouse) {
        Map<String, Long> perWarehouse = stock.get(article);
        Long qty = perWarehouse == null || warehouse == null ? null : perWarehouse.get(warehouse);
        return qty == null ? 0 : qty;
    }

    /**
     * The warehouse that answers for an article: the asked one when it has enough, else another
     * that has enough, else the asked one, or (none asked) the one with most on hand.
     */
    private String warehouseFor(String article, long wanted, String asked) {
        boolean askedKnown = asked != null && warehouses.containsKey(asked);
        if (askedKnown && stockOf(article, asked) >= wanted) {
            return asked;
        }
        String best = askedKnown ? asked : null;
        for (String w : warehouses.keySet()) {
            if (stockOf(article, w) >= wanted && wanted > 0) {
                return w;
            }
            if (!askedKnown && (best == null || stockOf(article, w) > stockOf(article, best))) {
                best = w;
            }
        }
        return best;
    }

    private static String date(long daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, (int) daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static long quantity(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One Article element (tag Article or AlternateArticle) for a stock query line. */
    private String articleXml(String tag, String number, long wanted, String askedWarehouse, boolean withAlternate) {
        Article a = articles.get(number);
        if (a == null) {
            return "<" + tag + " unknownArticleNumber=\"yes\">" + el("ArticleNr", number)
                    + "<CurrentStock>0</CurrentStock><QuantityForDelivery>0</QuantityForDelivery></" + tag + ">";
        }
        String w = warehouseFor(number, wanted, askedWarehouse);
        long onHand = stockOf(number, w);
        long leadTime = onHand >= wanted ? 0 : a.leadDays;
        StringBuilder xml = new StringBuilder("<" + tag + " unknownArticleNumber=\"no\">")
                .append(el("ArticleNr", a.number)).append(el("ArticleName", a.name))
                .append(el("CurrentStock", onHand)).append(el("QuantityForDelivery", Math.min(wanted, onHand)))
                .append(el("SalesPackage", a.salesPackage)).append(el("LeadTime", leadTime))
                .append(el("DeliveryDate", date(leadTime))).append(el("WareHouseNr", w))
                .append(el("WareHouseName", w == null ? null : warehouses.get(w)));
        if (withAlternate && a.alternate != null) {
            xml.append(articleXml("AlternateArticle", a.alternate, wanted, askedWarehouse, false));
        }
        return xml.append("</").append(tag).append(">").toString();
    }

    /** The Article elements answering every requested Article line, in request order. */
    private String articlesXml(Element request) {
        String asked = text(request, "WareHouseNr");
        StringBuilder xml = new StringBuilder();
        for (Element line : findAll(request, "Article")) {
            String wanted = text(line, "Quantity") != null ? text(line, "Quantity") : text(line, "QuantityWanted");
            xml.append(articleXml("Article", text(line, "ArticleNr"), quantity(wanted),
                    asked == null || asked.isEmpty() ? null : asked, "1".equals(text(line, "ReturnAlternate"))));
        }
        return xml.toString();
    }

    private Reply bareStockQuery(Map<String, String> query, Document doc) {
        String customer = customer(query.get("u"), query.get("p"));
        if (customer == null || (query.containsKey("c") && !customer.equals(query.get("c")))) {
            return new Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<Error><ErrorCode>401</ErrorCode><ErrorMessage>Unknown user, password or customer</ErrorMessage></Error>");
        }
        return new Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<StockQuery><ArticleList>" + articlesXml(doc.getDocumentElement()) + "</ArticleList></StockQuery>");
    }

    private Reply elektroskandiaStockQuery(Document doc) {
        Element request = find(find(doc, "stockquery"), "StockQuery");
        if (request == null || customer(request.getAttribute("user"), request.getAttribute("password")) == null) {
            return soapFault("Client", "Access denied");
        }
        return soapOk("<stockqueryResponse xmlns=\"http://elektroskandia.no/\"><StockQuery><ArticleList>"
                + articlesXml(request) + "</ArticleList></StockQuery></stockqueryResponse>");
    }

    private Reply getStock(Document doc) {
        if (headerCustomer(doc) == null) {
            return soapFault("Client", "Access denied");
        }
        Element request = find(find(doc, "GetStock"), "StockQuery");
        return soapOk("<GetStockResponse xmlns=\"" + WS_NS + "\"><StockQuery><Articles>"
                + articlesXml(request) + "</Articles></StockQuery></GetStockResponse>");
    }

    private Reply getDeliveryInfo(Document doc) {
        Element request = find(doc, "GetDeliveryInfo");
        String customer = customer(text(request, "userName"), text(request, "password"));
        Element order = find(request, "order");
        if (customer == null || !customer.equals(text(order, "CustomerNumber"))) {
            return soapFault("Client", "Invalid user name, password or customer number");
        }
        StringBuilder lines = new StringBuilder();
        String latest = date(0);
        for (Element line : findAll(order, "OrderLine")) {
            String number = text(line, "ArticleNumber");
            long wanted = quantity(text(line, "OrderQuantity"));
            Article a = articles.get(number);
            String w = a == null ? null : warehouseFor(number, wanted, null);
            long onHand = stockOf(number, w);
            String delivery = a == null ? null : date(onHand >= wanted ? 0 : a.leadDays);
            if (delivery != null && delivery.compareTo(latest) > 0) {
                latest = delivery;
            }
            lines.append("<OrderLine>").append(el("Valid", a != null ? "yes" : "no")).append(el("WareHouseId", w))
                    .append(el("ArticleNumber", number)).append(el("AvailableQuantity", onHand))
                    .append(el("OrderQuantity", Math.min(wanted, onHand))).append(el("DeliveryDate", delivery))
                    .append("</OrderLine>");
        }
        return soapOk("<GetDeliveryInfoResponse xmlns=\"http://www.dahl.no/\"><GetDeliveryInfoResult>"
                + el("DeliveryDate", latest) + el("CustomerNumber", customer)
                + el("WantedDeliveryDate", text(order, "WantedDeliveryDate")) + el("DeliveryCollected", text(order, "DeliveryCollected"))
                + el("DeliveryPostalCode", text(order, "DeliveryPostalCode")) + el("OrderDate", text(order, "OrderDate"))
                + "<OrderLines>" + lines + "</OrderLines></GetDeliveryInfoResult></GetDeliveryInfoResponse>");
    }

    // ------------------------------------------------------------------ orders and delivery notes

    private Reply sendOrder(Document doc) {
        String customer = headerCustomer(doc);
        if (customer == null) {
            return soapFault("Client", "Access denied");
        }
        Element order = find(find(doc, "SendOrder"), "order");
        List<Element> items = order == null ? Collections.<Element>emptyList() : findAll(order, "BestillingVare");
        if (items.isEmpty()) {
            return soapFault("Client", "The order has no lines");
        }
        for (Element item : items) {
            if (!articles.containsKey(text(item, "VareNummer"))) {
                return soapFault("Client", "Unknown article number: " + text(item, "VareNummer"));
            }
        }
        String orderNumber = "SO-" + nextOrder++;
        ReceivedOrder received = new ReceivedOrder(orderNumber, customer, text(order, "UnikID"));
        Element store = find(order, "GrossistLager");
        String asked = store == null ? null : text(store, "IdFraGrossist");
        Note note = new Note();
        note.id = "PS-" + orderNumber.substring(3);
        note.customer = customer;
        note.date = date(0);
        note.reference = orderNumber;
        note.orderNumber = text(order, "BaksystemIdOrdre");
        note.storeNumber = text(order, "BaksystemIdLager");
        note.origin = text(order, "Opprinelse");
        int lineNumber = 0;
        for (Element item : items) {
            String number = text(item, "VareNummer");
            long wanted = quantity(text(item, "Antall"));
            String w = warehouseFor(number, wanted, asked);
            long delivered = Math.min(wanted, stockOf(number, w));
            if (w != null) {
                stock.computeIfAbsent(number, k -> new LinkedHashMap<>()).put(w, stockOf(number, w) - delivered);
            }
            lineNumber++;
            String line = text(item, "LinjeNummer");
            note.lines.add(new String[]{line == null || line.isEmpty() ? String.valueOf(lineNumber) : line,
                    number, String.valueOf(wanted), String.valueOf(wanted - delivered)});
            received.lines.add(new String[]{number, String.valueOf(wanted)});
        }
        notes.put(note.id, note);
        orders.add(received);
        return soapOk("<SendOrderResponse xmlns=\"" + WS_NS + "\">" + el("SendOrderResult", orderNumber) + "</SendOrderResponse>");
    }

    private Reply getDeliveryNotes(Document doc) {
        String customer = headerCustomer(doc);
        if (customer == null) {
            return soapFault("Client", "Access denied");
        }
        StringBuilder ids = new StringBuilder();
        for (String id : getDeliveryNoteIds(customer)) {
            ids.append(el("string", id));
        }
        return soapOk("<GetDeliveryNotesResponse xmlns=\"" + NOTE_NS + "\"><GetDeliveryNotesResult>" + ids
                + "</GetDeliveryNotesResult></GetDeliveryNotesResponse>");
    }

    /** The customer's note named in deliverynoteid, or null. */
    private Note requestedNote(Document doc, String customer) {
        Note note = notes.get(text(doc, "deliverynoteid"));
        return note != null && note.customer.equals(customer) ? note : null;
    }

    private static String blankToNull(String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    private Reply getDeliveryNote(Document doc) {
        String customer = headerCustomer(doc);
        if (customer == null) {
            return soapFault("Client", "Access denied");
        }
        Note note = requestedNote(doc, customer);
        if (note == null) {
            return soapFault("Client", "Unknown delivery note: " + text(doc, "deliverynoteid"));
        }
        StringBuilder lines = new StringBuilder();
        for (String[] line : note.lines) {
            Article a = articles.get(line[1]);
            lines.append("<Mottak>").append(el("VareNummer", line[1])).append(el("Beskrivelse", a == null ? null : a.name))
                    .append(el("Enhet", a == null ? null : a.unit)).append(el("Pris", a == null ? null : a.price))
                    .append(el("KostPris", a == null ? null : a.cost)).append(el("MVASats", a == null ? null : a.vat))
                    .append(el("Antall", line[2])).append(el("RestAntall", line[3]))
                    .append(el("BestillingsEnhet", a == null ? null : a.salesPackage)).append(el("LinjeNummer", line[0]))
                    .append("</Mottak>");
        }
        return soapOk("<GetDeliveryNoteResponse xmlns=\"" + NOTE_NS + "\"><GetDeliveryNoteResult>"
                + el("Dato", note.date) + el("GrossistReferanse", note.reference) + el("OrdreNr", blankToNull(note.orderNumber))
                + el("LagerNr", blankToNull(note.storeNumber)) + el("Opprinelse", blankToNull(note.origin))
                + "<MottakList>" + lines + "</MottakList></GetDeliveryNoteResult></GetDeliveryNoteResponse>");
    }

    private Reply deleteDeliveryNote(Document doc) {
        String customer = headerCustomer(doc);
        if (customer == null) {
            return soapFault("Client", "Access denied");
        }
        Note note = requestedNote(doc, customer);
        if (note == null) {
            return soapFault("Client", "Unknown delivery note: " + text(doc, "deliverynoteid"));
        }
        notes.remove(note.id);
        return soapOk("<DeleteDeliveryNoteResponse xmlns=\"" + NOTE_NS + "\"><DeleteDeliveryNoteResult>true</DeleteDeliveryNoteResult></DeleteDeliveryNoteResponse>");
    }
}
