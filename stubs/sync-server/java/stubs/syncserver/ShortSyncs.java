package stubs.syncserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers of the sync server stand-in to the short (background) syncs: the text of the one cmd 26
 * message, in the form the app's screens read it (ESyncTypeUTL; vo/itemrequest, vo/shortsync,
 * KnownOrderVerificationVO, ui/xml/CustomersList, ui/model/EventChangeResponse). Every answer is
 * computed from the server's data; the parameter is the Settings.SjekkVarenummer text the app
 * wrote before the sync.
 */
final class ShortSyncs {

    private ShortSyncs() {
    }

    /** VaresjekkLager: "article;quantity" -> StoreList of the stores holding at least that many. */
    static String stockCheck(SyncServer srv, String param) throws Exception {
        String[] p = param.split(";", -1);
        String article = p[0].trim();
        double quantity = p.length > 1 ? SyncSession.parseDouble(p[1]) : 0;
        Object company = srv.scalar("SELECT FirmaNavn FROM Settings LIMIT 1");
        StringBuilder x = new StringBuilder("<StoreList>");
        for (Map<String, Object> s : srv.query("SELECT l.LagerNavn, s.Beholdning, a.Navn, a.Telefonnummer, a.IdAns FROM SrvStock s "
                + "JOIN Lager l ON l.LagerNr = s.LagerNr LEFT JOIN Ansatte a ON a.EgetLager = s.LagerNr "
                + "WHERE (s.VareNummer = ?1 OR s.VareNummer IN (SELECT VareNummer FROM Prisliste WHERE VareNummer2 = ?1)) "
                + "AND s.Beholdning > 0 AND s.Beholdning >= ?2 ORDER BY s.Beholdning DESC, l.LagerNr", article, quantity)) {
            boolean van = s.get("IdAns") != null;
            x.append("<Store>").append(el("StoreType", van ? 1 : 0)).append(el("Name", s.get("LagerNavn")))
                    .append(el("Owner", van ? s.get("Navn") : company)).append(el("StockLevel", number(s.get("Beholdning"))))
                    .append(el("Phone", van ? s.get("Telefonnummer") : "")).append("</Store>");
        }
        return x.append("</StoreList>").toString();
    }

    /** KnownOrderVerification: order number -> Verfication (Result 1 found, -1 not found). */
    static String knownOrderVerification(SyncServer srv, String orderNumber, int idAns) throws Exception {
        Map<String, Object> o = SyncSession.first(srv.query("SELECT o.*, a.Navn AS Ansvarlig, "
                + "(SELECT count(*) FROM SrvParticipant p WHERE p.FR_Ordre = o.IdOrdre AND p.IdAns = ?2) AS Deltager, "
                + "(SELECT count(*) FROM TidAnnet t WHERE t.Ordrenummer = o.IdOrdre AND t.IdAns = ?2) "
                + " + (SELECT count(*) FROM Materiell m WHERE m.Ordrenummer = o.IdOrdre AND m.IdAns = ?2) AS Linjer "
                + "FROM Ordre o LEFT JOIN Ansatte a ON a.IdAns = o.IdAns WHERE o.Ordrenummer = ?1", orderNumber.trim(), idAns));
        if (o == null) return "<Verfication>" + el("Result", -1) + "</Verfication>";
        int state = SyncSession.toInt(o.get("Tilstand"));
        boolean finished = state == 2 || state == 4 || state == 7 || state == 10;
        boolean member = SyncSession.toInt(o.get("IdAns")) == idAns || SyncSession.toInt(o.get("Deltager")) > 0;
        int participant = !member ? -1 : finished ? 2 : SyncSession.toInt(o.get("Linjer")) > 0 ? 3 : 1;
        String workplace = join(" ", o.get("ArbAdresseNavn"), o.get("Arbeidssted"), o.get("ArbGateNummer"), o.get("ArbPostnr"), o.get("ArbPoststed"));
        return "<Verfication>" + el("Result", 1) + el("IdOrdre", o.get("IdOrdre")) + el("CustomerNo", o.get("KundeIdBaksystem"))
                + el("CustomerName", o.get("KundeNavn")) + el("MainParticipant", o.get("Ansvarlig") != null ? o.get("Ansvarlig") : o.get("NavnHovedansvarlig"))
                + el("Description", o.get("Melding")) + el("Workplace", workplace) + el("Finished", finished ? 1 : 0)
                + el("InvoiceStatus", 0) + el("StartDate", o.get("StartDato")) + el("FinishDate", o.get("FerdigDato"))
                + el("PartcipantStatus", participant) + "</Verfication>";
    }

    /** FindCustomer: search text -> customersList of matching customers (name, number, phone, address, town). */
    static String findCustomer(SyncServer srv, String search) throws Exception {
        String like = "%" + search.trim() + "%";
        List<Map<String, Object>> rows = srv.query("SELECT * FROM Kunde WHERE KundeNavn LIKE ?1 OR IdBaksystem LIKE ?1 OR Telefon1 LIKE ?1 "
                + "OR Telefon2 LIKE ?1 OR Adresse1 LIKE ?1 OR Poststed LIKE ?1 OR Orgnummer LIKE ?1 ORDER BY KundeNavn", like);
        StringBuilder x = new StringBuilder("<customersList>");
        for (Map<String, Object> k : rows) {
            x.append("<Customer>").append(el("CustomerId", k.get("KundeNummer"))).append(el("CustomerNo", k.get("IdBaksystem")))
                    .append(el("Company", SyncSession.toInt(k.get("Firmakunde")) != 0)).append(el("CustomerName", k.get("KundeNavn")))
                    .append(el("AddressName", k.get("AdresseNavn"))).append(el("Address1", k.get("Adresse1")))
                    .append(el("Address2", k.get("Adresse2"))).append(el("Address3", k.get("Adresse3"))).append(el("Address4", k.get("Adresse4")))
                    .append(el("StreetNo", k.get("Gatenummer"))).append(el("PostalCode", k.get("Postnr"))).append(el("PostalArea", k.get("Poststed")))
                    .append(el("Country", k.get("Land"))).append(el("Email", k.get("ePostAdresse"))).append(el("ContactName", k.get("Kontakt")))
                    .append(el("Telephone1", k.get("Telefon1"))).append(el("Telephone2", k.get("Telefon2")))
                    .append(el("VATNumber", k.get("Orgnummer"))).append(el("Comment", k.get("Kommentar")))
                    .append(el("Latitude", SyncSession.toLong(k.get("Latitude")))).append(el("Longitude", SyncSession.toLong(k.get("Longitude"))))
                    .append("</Customer>");
        }
        return x.append(el("Result", rows.size())).append("</customersList>").toString();
    }

    /**
     * GetDocument: "0;a;b" (a Document row id among the numbers) or an installation id (its picture)
     * -> the file (FilePath, Created, Content) that the session pushes with cmd 8; null if none.
     */
    static Map<String, Object> findDocument(SyncServer srv, String param) throws Exception {
        for (String part : param.split(";")) {
            long id = SyncSession.parseLong(part);
            if (id == 0) continue;
            for (String sql : new String[] {"SELECT f.* FROM SrvFile f JOIN Document d ON d.FilePath = f.FilePath WHERE d.IdDocument = ?",
                    "SELECT f.* FROM SrvFile f JOIN Installation i ON i.PictureFilePath = f.FilePath WHERE i.ID_Installation = ?",
                    "SELECT f.* FROM SrvFile f WHERE f.ID = ?"}) {
                Map<String, Object> f = SyncSession.first(srv.query(sql, id));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** GetEquipmentHistory: "installation;dataType;order;checklist;checklistType" -> EquipmentHistory. */
    static String equipmentHistory(SyncServer srv, String param) throws Exception {
        String[] p = (param + ";0;0;0;0;0").split(";");
        long installation = SyncSession.parseLong(p[0]), type = SyncSession.parseLong(p[1]), order = SyncSession.parseLong(p[2]);
        if (installation == 0 && order != 0) installation = SyncSession.toLong(srv.scalar("SELECT FR_Installation FROM Ordre WHERE IdOrdre = ?", order));
        StringBuilder x = new StringBuilder("<EquipmentHistory>").append(el("ID_Installation", installation)).append(el("DataReturnType", type))
                .append(el("Report_OrderID", order)).append(el("Report_ChecklistID", SyncSession.parseLong(p[3])))
                .append(el("Report_ChecklistTypeID", SyncSession.parseLong(p[4])));
        if (srv.scalar("SELECT 1 FROM Installation WHERE ID_Installation = ?", installation) == null) {
            return x.append(el("ErrorMessage", "Ukjent anlegg " + installation)).append("</EquipmentHistory>").toString();
        }
        x.append("<Orders>");
        if (type == 0 || type == 10) {
            for (Map<String, Object> o : srv.query("SELECT * FROM Ordre WHERE FR_Installation = ? AND (? = 0 OR IdOrdre = ?) ORDER BY OrdreDato DESC",
                    installation, type == 10 ? order : 0, order)) {
                x.append("<Order>").append(el("IdOrdre", o.get("IdOrdre"))).append(el("Ordrenummer", o.get("Ordrenummer")))
                        .append(el("OrdreDato", o.get("OrdreDato"))).append(el("StartDato", o.get("StartDato")))
                        .append(el("FerdigDato", o.get("FerdigDato"))).append(el("KundeNummer", o.get("KundeNummer")))
                        .append(el("KundeNavn", o.get("KundeNavn"))).append(el("Arbeidssted", o.get("Arbeidssted")))
                        .append(el("ArbPostnr", o.get("ArbPostnr"))).append(el("ArbPoststed", o.get("ArbPoststed")))
                        .append(el("Tilstand", o.get("Tilstand"))).append(el("Melding", o.get("Melding"))).append("</Order>");
            }
        }
        x.append("</Orders><Documents>");
        if (type == 3 || type == 10) {
            for (Map<String, Object> d : srv.query("SELECT d.IdDocument, d.Name, d.Comment, d.FilePath, length(f.Content) AS Size "
                    + "FROM Document d LEFT JOIN SrvFile f ON f.FilePath = d.FilePath WHERE d.FR_Installation = ? OR (? <> 0 AND d.FR_Ordre = ?)",
                    installation, type == 10 ? order : 0, order)) {
                String path = String.valueOf(d.get("FilePath"));
                x.append("<Document>").append(el("DocumentID", d.get("IdDocument"))).append(el("Name", d.get("Name")))
                        .append(el("Description", d.get("Comment"))).append(el("FilePath", path))
                        .append(el("FileExtension", path.contains(".") ? path.substring(path.lastIndexOf('.') + 1) : ""))
                        .append(el("FileSize", SyncSession.toLong(d.get("Size")))).append("</Document>");
            }
        }
        return x.append("</Documents>").append("</EquipmentHistory>").toString();
    }

    /** GetErpOrderNumber: "department;category;customer;employee" -> the next order number, or an error text. */
    static String erpOrderNumber(SyncServer srv, String param, long next) throws Exception {
        String[] p = (param + ";;;;").split(";", -1);
        String error = "";
        if (!p[2].trim().isEmpty() && srv.scalar("SELECT 1 FROM Kunde WHERE IdBaksystem = ?", p[2].trim()) == null) {
            error = "Ukjent kunde " + p[2].trim();
        } else if (SyncSession.parseLong(p[0]) != 0 && srv.scalar("SELECT 1 FROM Avdeling WHERE ID_Avdeling = ?", SyncSession.parseLong(p[0])) == null) {
            error = "Ukjent avdeling " + p[0].trim();
        }
        if (!error.isEmpty()) return "<GetErpOrderNumber>" + el("OrderNumber", "") + el("ErrorMessage", error) + "</GetErpOrderNumber>";
        srv.execute("INSERT INTO SrvErpNumber (Nummer, Parameter, Created) VALUES (?, ?, datetime('now'))", next, param);
        return "<GetErpOrderNumber>" + el("OrderNumber", next) + el("ErrorMessage", "") + "</GetErpOrderNumber>";
    }

    /** EventStatusChange: "event;status;reason;date;changeDate;order" -> EventStatusChange (ErrorCode 1 = unknown event). */
    static String eventStatusChange(SyncServer srv, String param, int idAns) throws Exception {
        String[] p = (param + ";;;;;").split(";", -1);
        long event = SyncSession.parseLong(p[0]);
        int status = (int) SyncSession.parseLong(p[1]);
        int changed = srv.execute("UPDATE OrderEvent SET Status = CASE WHEN ?2 = -1 THEN Status ELSE ?2 END, FR_ReasonForDismissal = ?3, "
                        + "StatusChangedDate = datetime('now'), FR_StatusChangedBy = ?4, "
                        + "SpecificEventTime = CASE WHEN ?5 = 1 AND ?6 <> '' THEN ?6 ELSE SpecificEventTime END WHERE ID_OrderEvent = ?1",
                event, status, SyncSession.parseLong(p[2]), idAns, SyncSession.parseLong(p[4]), p[3]);
        return "<EventStatusChange>" + el("ID_OrderEvent", event) + el("ErrorCode", changed > 0 ? 0 : 1) + "</EventStatusChange>";
    }

    /**
     * EventGetStatus: "1;id,id,..." or "0;id" -> "FullSync" when someone else changed events of
     * those orders after the device's last full sync, else "OK".
     */
    static String eventGetStatus(SyncServer srv, String param, Object lastSync, int idAns) throws Exception {
        String ids = param.contains(";") ? param.substring(param.indexOf(';') + 1) : param;
        for (String id : ids.split(",")) {
            if (srv.scalar("SELECT 1 FROM OrderEvent WHERE FR_Order = ? AND ifnull(StatusChangedDate, '') >= ifnull(?, '') "
                    + "AND ifnull(FR_StatusChangedBy, 0) <> ?", SyncSession.parseLong(id), lastSync, idAns) != null) return "FullSync";
        }
        return "OK";
    }

    /** GetCircuitLists: order id -> GetCircuitLists with the order's circuit lists (content in Base64). */
    static String circuitLists(SyncServer srv, String param) throws Exception {
        StringBuilder x = new StringBuilder("<GetCircuitLists>");
        for (Map<String, Object> f : srv.query("SELECT f.*, o.Ordrenummer, o.KundeIdBaksystem, o.KundeNavn FROM SrvFile f "
                + "JOIN Ordre o ON o.IdOrdre = f.FR_Ordre WHERE f.Kind = 1 AND f.FR_Ordre = ?", SyncSession.parseLong(param))) {
            x.append("<CircuitList>").append(el("ID_OrdreDokument", f.get("ID")))
                    .append(el("DocumentContent", SyncSession.base64((byte[]) f.get("Content")))).append(el("DocumentDate", f.get("Created")))
                    .append(el("OrderID", f.get("FR_Ordre"))).append(el("OrderBackofficeID", f.get("Ordrenummer")))
                    .append(el("CustomerBackofficeID", f.get("KundeIdBaksystem"))).append(el("CustomerName", f.get("KundeNavn")))
                    .append(el("DocumentName", f.get("Name"))).append("</CircuitList>");
        }
        return x.append("</GetCircuitLists>").toString();
    }

    /** OppgaveStatusEndret: tab-separated "order, appointment, status, start, end, subject, location, description" records. */
    static void taskStatus(SyncServer srv, String param) throws Exception {
        String[] f = param.split("\t", -1);
        for (int i = 0; i + 7 < f.length; i += 8) {
            srv.execute("UPDATE Appointment SET TaskStatus = ? WHERE ID_Appointment = ?", SyncSession.parseLong(f[i + 2]), SyncSession.parseLong(f[i + 1]));
        }
    }

    // ------------------------------------------------------------------ XML

    static String el(String name, Object value) {
        return "<" + name + ">" + (value == null ? "" : escape(value.toString())) + "</" + name + ">";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String number(Object v) {
        double d = SyncSession.parseDouble(String.valueOf(v));
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String join(String sep, Object... parts) {
        List<String> l = new ArrayList<String>();
        for (Object p : parts) if (p != null && !p.toString().trim().isEmpty()) l.add(p.toString().trim());
        return String.join(sep, l);
    }
}
