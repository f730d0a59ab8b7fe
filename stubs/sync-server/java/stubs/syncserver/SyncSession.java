package stubs.syncserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * One connection to the sync server stand-in: framing, table buffers and the script of commands
 * of a session (shared/HOSTS.md section 1). The server leads; the client only answers.
 *
 * Session: 0x01 byte; client cmd 1 (initial data); device check or pick-user (cmd 23) with the
 * password check; cmd 15 Settings (the sync type the app wrote there); then either a full sync
 * (cmd 20 receive the order tables and store them, 22, 16 Settings and master tables, 21 the
 * user's order tables, 8 files, 24, 27) or a short sync (one cmd 26 whose text is the answer, 27).
 * A connection that closes right after the 0x01 byte is the client's "ping" and is dropped.
 */
class SyncSession {

    static final Charset CP1252 = Charset.forName("windows-1252");
    static final long FILETIME_EPOCH_MS = 11644473600000L;
    static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}([ T]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?)?");
    /** Finished order states (EOrdreTilstandUTL 2, 4, 7, 10): the device drops them after cmd 22. */
    static final String FINISHED = "(2,4,7,10)";
    /** The user's orders: main responsible or participant, not finished. Parameter 1 = IdAns. */
    static final String USER_ORDERS = "(SELECT IdOrdre FROM Ordre WHERE ifnull(Tilstand,0) NOT IN " + FINISHED
            + " AND ifnull(Lest,0) <> 2 AND (IdAns = ?1 OR IdOrdre IN (SELECT FR_Ordre FROM SrvParticipant WHERE IdAns = ?1)))";
    /** The user's quotes. Parameter 1 = IdAns. */
    static final String USER_QUOTES = "(SELECT ID_QuoteOrder FROM QuoteOrder WHERE FR_Ansatte = ?1)";
    /** Order tables in cmd 20/21 order: table, the user's rows (parameter 1 = IdAns). */
    static final String[][] ORDER_TABLES = {
            {"Ordre", "IdOrdre IN " + USER_ORDERS},
            {"SluttReg", "Ordrenummer IN " + USER_ORDERS},
            {"Beskrivelse", "OrdreNummer IN " + USER_ORDERS + " OR FR_QuoteOrder IN " + USER_QUOTES},
            {"TidAnnet", "Ordrenummer IN " + USER_ORDERS},
            {"Materiell", "Ordrenummer IN " + USER_ORDERS},
            {"Document", "FR_Ordre IN " + USER_ORDERS + " OR FR_QuoteOrder IN " + USER_QUOTES},
            {"ServerDeletes", null},
            {"Timeliste", "IdAns = ?1"},
            {"SignedHours", "FR_Ansatt = ?1"},
            {"OrderTask", "FR_Ordre IN " + USER_ORDERS},
            {"OrderContact", "FR_Ordre IN " + USER_ORDERS},
            {"OrderEvent", "FR_Order IN " + USER_ORDERS},
            {"QuoteOrder", "FR_Ansatte = ?1"},
            {"QuoteOrderMaterial", "FR_QuoteOrder IN " + USER_QUOTES},
            {"QuoteOrderHoursAndCosts", "FR_QuoteOrder IN " + USER_QUOTES},
    };
    /** App tables that are not master data: device-local or sent separately. */
    /** The folder whose files the office publishes to every device of the department (C7). */
    static final String DEPARTMENT_FOLDER = "\\My Documents\\Handyman\\";
    static final List<String> NOT_MASTER = List.of("Settings", "SettingsLocal", "File", "ChecklistItem", "EgetLager", "Bestilling", "BestillingVare");

    private final SyncServer srv;
    private final Socket socket;
    private DataInputStream in;
    private OutputStream out;

    // from cmd 1
    private int idKl;
    private String instGuid = "", ansGuid = "", lastPassword = "", oemInfo = "";
    private long udid;
    private int appVersion;
    // after authentication
    private int idAns;
    private String userName = "";
    /** Device id -> server id of new orders and quotes of this session. */
    private final Map<String, Map<Long, Long>> newIds = new HashMap<String, Map<Long, Long>>();
    /** The device's Settings of this session (cmd 15). */
    private Map<String, Object> deviceSettings;
    /** Columns that refer to an order or a quote (the parents whose new ids the children follow). */
    static final Map<String, List<String>> REFERENCES = Map.of(
            "Ordre", List.of("ordrenummer", "fr_ordre", "fr_order", "idordre"),
            "QuoteOrder", List.of("fr_quoteorder"),
            "SignedHours", List.of("fr_signedhours"));

    SyncSession(SyncServer srv, Socket socket) {
        this.srv = srv;
        this.socket = socket;
    }

    void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            out.write(1);
            out.flush();
            Message first = read();
            if (first == null) {
                return; // the client's ping connection
            }
            if (first.cmd != 1) throw new IOException("expected cmd 1 (initial data), got " + first.cmd);
            readInitialData(first);
            if (!authenticate()) return;

            Map<String, Object> settings = first(receiveTable(request(15, "Settings", "Innstillinger"), 15));
            if (settings == null) settings = new HashMap<String, Object>();
            deviceSettings = settings;
            int syncType = toInt(settings.get("SyncType"));
            String param = settings.get("SjekkVarenummer") == null ? "" : settings.get("SjekkVarenummer").toString();
            long aktiverOrdre = toLong(settings.get("AktiverOrdre"));
            srv.log("session IdKl=" + idKl + " user=" + idAns + " (" + userName + ") syncType=" + syncType
                    + (param.isEmpty() ? "" : " param='" + param + "'") + (aktiverOrdre != 0 ? " AktiverOrdre=" + aktiverOrdre : ""));
            switch (syncType) {
                case 0: case 2: case 9: case 18:
                    fullSync(syncType, aktiverOrdre);
                    break;
                default:
                    shortSync(syncType, param, aktiverOrdre, toInt(settings.get("AktiverOrdreDeltager")));
                    break;
            }
        } catch (ClientError e) {
            srv.log("client reported an error: " + e.getMessage());
        } catch (Exception e) {
            srv.log("session failed: " + e);
            if (!srv.quiet) e.printStackTrace();
            try {
                finish(0);
            } catch (Exception ignored) {
            }
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ session steps

    private void readInitialData(Message m) {
        ByteBuffer b = m.buffer();
        int appType = b.getInt(0);
        appVersion = b.getInt(4);
        udid = b.getLong(8);
        idKl = b.getInt(36);
        lastPassword = cstr(m.data, b.getInt(40));
        oemInfo = cstr(m.data, b.getInt(44));
        ansGuid = cstr(m.data, b.getInt(48));
        instGuid = cstr(m.data, b.getInt(52));
        srv.log("cmd 1: apptype=" + appType + " version=" + appVersion + " IdKl=" + idKl + " udid=" + udid + " device='" + oemInfo + "'");
    }

    /** Known device with the right password, or the pick-user step (cmd 23) and registration. */
    private boolean authenticate() throws Exception {
        Map<String, Object> device = idKl == 0 ? null
                : first(srv.query("SELECT * FROM SrvDevice WHERE IdKl = ? AND InstallasjonsGUID = ?", idKl, instGuid));
        if (device != null && passwordMatches(toInt(device.get("IdAns")), lastPassword)) {
            setUser(toInt(device.get("IdAns")));
            return true;
        }
        List<Map<String, Object>> users = srv.query(
                "SELECT a.IdAns, a.IdBaksystem, a.Navn FROM SrvUser u JOIN Ansatte a ON a.IdAns = u.IdAns ORDER BY a.IdAns");
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (Map<String, Object> u : users) list.write(cstrBytes(u.get("IdBaksystem") + " - " + u.get("Navn")));
        send(23, list.toByteArray());
        Message reply = expect(23);
        int index = reply.buffer().getInt(0);
        String password = cstr(reply.data, reply.buffer().getInt(4));
        if (index < 0 || index >= users.size()) {
            return refuse("Ingen bruker er valgt. Velg bruker og skriv passordet for å registrere enheten.");
        }
        int chosen = toInt(users.get(index).get("IdAns"));
        if (!passwordMatches(chosen, password)) {
            srv.log("cmd 23: wrong password for user " + chosen);
            return refuse("Feil passord for " + users.get(index).get("Navn") + ".");
        }
        if (device == null) {
            idKl = toInt(srv.scalar("SELECT max(1000, ifnull(max(IdKl), 0)) + 1 FROM SrvDevice"));
            instGuid = UUID.randomUUID().toString().toUpperCase();
            srv.execute("INSERT INTO SrvDevice (IdKl, IdAns, InstallasjonsGUID, AnsattGUID, InstallasjonID, OEMInfo) VALUES (?,?,?,?,?,?)",
                    idKl, chosen, instGuid, UUID.randomUUID().toString().toUpperCase(), dbDate(new Date()), oemInfo);
            srv.log("cmd 23: registered device IdKl=" + idKl + " for user " + chosen);
        } else {
            srv.execute("UPDATE SrvDevice SET IdAns = ?, AnsattGUID = ? WHERE IdKl = ?",
                    chosen, UUID.randomUUID().toString().toUpperCase(), idKl);
            srv.log("cmd 23: device IdKl=" + idKl + " now used by user " + chosen);
        }
        setUser(chosen);
        return true;
    }

    private boolean passwordMatches(int user, String password) throws Exception {
        Object stored = srv.scalar("SELECT Passord FROM SrvUser WHERE IdAns = ?", user);
        return stored != null && stored.equals(password);
    }

    private void setUser(int user) throws Exception {
        idAns = user;
        userName = String.valueOf(srv.scalar("SELECT Navn FROM Ansatte WHERE IdAns = ?", user));
    }

    /** Tells the user why (cmd 26) and ends the sync as failed (cmd 27, 0). */
    private boolean refuse(String text) throws IOException {
        messageBox(text);
        finish(0);
        return false;
    }

    private void fullSync(int syncType, long aktiverOrdre) throws Exception {
        if ((syncType == 2 || syncType == 9) && aktiverOrdre > 0) addParticipant(aktiverOrdre, idAns);

        // the device's order tables
        send(20, new byte[0]);
        Message m = expect(20);
        int count = m.data[0] & 0xff, pos = 1;
        List<Table> received = new ArrayList<Table>();
        for (int i = 0; i < count; i++) {
            Table t = decodeTable(m.data, pos);
            pos += t.totalSize;
            if (REFERENCES.containsKey(t.name)) received.add(0, t); else received.add(t); // parents first
        }
        synchronized (srv) { // new ids are max + 1: one device at a time
            for (Table t : received) storeClientTable(t);
        }
        officeData(received);
        send(22, new byte[0]);

        // settings and master tables
        sendSettings();
        for (Map<String, Object> t : srv.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'Srv%' "
                + "AND name NOT LIKE 'sqlite%' ORDER BY name")) {
            String table = (String) t.get("name");
            if (NOT_MASTER.contains(table) || isOrderTable(table)) continue;
            List<Map<String, Object>> rows = srv.query("SELECT * FROM \"" + table + "\"");
            if (rows.isEmpty()) continue;
            if (table.equals("Prisliste")) emptyOnDevice(table); // rewrite is ignored for Prisliste
            send(16, encodeTable(table, table, rows, true, true));
        }
        Object store = srv.scalar("SELECT EgetLager FROM Ansatte WHERE IdAns = ?", idAns);
        receiveStock(toInt(store));
        if (toInt(store) > 0) {
            send(16, encodeTable("EgetLager", "EgetLager", srv.query(
                    "SELECT p.VareNummer, p.FR_Grossist, p.Beskrivelse, p.Enhet, p.Pris, p.MVASats, p.BestillingsEnhet, "
                            + "p.KostPris, p.Varegruppe AS VareGruppe, s.Beholdning, 1 AS Lagerstyres "
                            + "FROM SrvStock s JOIN Prisliste p ON p.VareNummer = s.VareNummer WHERE s.LagerNr = ?1 UNION ALL "
                            + "SELECT VareNummer, FR_Grossist, Beskrivelse, Enhet, Pris, MVASats, BestillingsEnhet, KostPris, VareGruppe, Beholdning, 1 "
                            + "FROM SrvStock WHERE LagerNr = ?1 AND VareNummer NOT IN (SELECT VareNummer FROM Prisliste)", store), true, true));     // with the articles the price list lacks, as the device sent them
        }

        purchaseOrders();

        // the user's order tables back, with the server's ids
        ByteArrayOutputStream tables = new ByteArrayOutputStream();
        int n = 0;
        for (String[] ot : ORDER_TABLES) {
            if (ot[1] == null) continue;
            List<Map<String, Object>> rows = srv.query("SELECT * FROM " + ot[0] + " WHERE " + ot[1], idAns);
            if (ot[0].equals("Ordre")) {
                for (Map<String, Object> r : rows) {
                    boolean owner = toInt(r.get("IdAns")) == idAns;
                    r.put("Hovedeier", owner ? 1 : 0);
                    r.put("Tilstand", owner ? 5 : 8);
                }
            }
            tables.write(encodeTable(ot[0], ot[0], rows, true, true));
            n++;
        }
        send(21, concat(new byte[] {(byte) n}, tables.toByteArray()));

        // documents of the user's orders and the department's documents (cmd 10 drops the device's older copy, cmd 8 writes it)
        for (Map<String, Object> f : srv.query("SELECT f.FilePath, f.Created, f.Content FROM SrvFile f WHERE f.Kind = 0 AND (f.FilePath IN "
                + "(SELECT FilePath FROM Document WHERE FR_Ordre IN " + USER_ORDERS + ") OR f.FilePath LIKE ?2)", idAns, DEPARTMENT_FOLDER + "%")) {
            sendFile((String) f.get("FilePath"), (String) f.get("Created"), (byte[]) f.get("Content"));
        }

        send(24, new byte[0]);
        expect(24);
        srv.execute("UPDATE SrvDevice SET SistSync = ? WHERE IdKl = ?", dbDate(new Date()), idKl);
        finish(1);
    }

    /**
     * The device's stock changes (cmd 15), then emptied on the device (cmd 19) so that none is applied twice: a movement
     * (SyncLagerEndring) adds its signed quantity to its store's stock, a counted article of the last count
     * (SyncLagerStatus, Lagerstyres 10 + the flag) sets the van's stock to the count.
     */
    private void receiveStock(int van) throws Exception {
        for (Map<String, Object> r : receiveTable(request(15, "SyncLagerEndring", "Lagerendringer"), 15)) {
            setStock(toInt(r.get("FR_Lager")), r.get("Varenummer"), "Beholdning + ifnull(?, 0)", r);
        }
        for (Map<String, Object> r : receiveTable(request(15, "SyncLagerStatus", "Lagerstatus"), 15)) {
            if (toInt(r.get("Lagerstyres")) >= 10) setStock(van, r.get("VareNummer"), "ifnull(?, 0)", r);
        }
        for (String t : new String[] {"SyncLagerEndring", "SyncLagerStatus"}) emptyOnDevice(t);
    }

    /** The level of the article of a device's row (its Beholdning) in the store, and the article's own fields as the device sent them. */
    private void setStock(int store, Object article, String level, Map<String, Object> row) throws Exception {
        if (srv.scalar("SELECT 1 FROM SrvStock WHERE LagerNr = ? AND VareNummer = ?", store, article) == null) {
            srv.execute("INSERT INTO SrvStock (LagerNr, VareNummer, Beholdning) VALUES (?, ?, 0)", store, article);
        }
        srv.execute("UPDATE SrvStock SET Beholdning = " + level + " WHERE LagerNr = ? AND VareNummer = ?", row.get("Beholdning"), store, article);
        keepArticle(store, article, row);
    }

    /** The fields of a device's article that the office keeps with its stock, sent back with EgetLager when the price list lacks the article. */
    private void keepArticle(int store, Object article, Map<String, Object> row) throws Exception {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        for (String f : new String[] {"FR_Grossist", "Beskrivelse", "Enhet", "Pris", "MVASats", "BestillingsEnhet", "KostPris", "VareGruppe"}) fields.put(f, row.get(f));
        update("SrvStock", fields, "LagerNr = ? AND VareNummer = ?", store, article);
    }

    private void sendSettings() throws Exception {
        Map<String, Object> s = first(srv.query("SELECT * FROM Settings LIMIT 1"));
        Map<String, Object> dev = first(srv.query("SELECT * FROM SrvDevice WHERE IdKl = ?", idKl));
        Map<String, Object> emp = first(srv.query("SELECT * FROM Ansatte WHERE IdAns = ?", idAns));
        s.put("IdAns", idAns);
        s.put("IdKl", idKl);
        s.put("InstallasjonID", dev.get("InstallasjonID"));
        s.put("InstallasjonsGUID", dev.get("InstallasjonsGUID"));
        s.put("AnsattGUID", dev.get("AnsattGUID"));
        s.put("LagerNr", emp.get("EgetLager"));
        s.put("FR_Avdeling", emp.get("FR_Avdeling"));
        s.put("SistOrdreSync", dbDate(new Date()));
        for (String local : new String[] {"SyncType", "SjekkVarenummer", "AktiverOrdre", "AktiverOrdreDeltager"}) s.remove(local);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(s);
        send(16, encodeTable("Settings", "Innstillinger", rows, true, true));
    }

    /**
     * P4/P5: the purchase orders the device sent (SyncBestilling, Settings.FinnesBestillinger) and the receptions it
     * booked (SyncMottak, FinnesMottak), each with its lines (+Vare), go into the office's Bestilling/BestillingVare,
     * matched by UnikID; the device's sync tables are then emptied (cmd 19), so nothing is applied twice. The office's
     * purchase orders go back without rewrite, so the device keeps those it has not sent: its copies of the office's
     * (by id or UnikID) are replaced, a sent one's header taking the office's id, their lines by the office's, which
     * the device numbers itself (its own lines' ids are its own); special records delete what they replace.
     */
    private void purchaseOrders() throws Exception {
        for (String sync : new String[] {"SyncBestilling", "SyncMottak"}) {
            boolean sent = sync.equals("SyncBestilling");
            if (toInt(deviceSettings.get(sent ? "FinnesBestillinger" : "FinnesMottak")) == 0) continue;
            List<Map<String, Object>> heads = receiveTable(request(15, sync, sync), 15);
            List<Map<String, Object>> lines = receiveTable(request(15, sync + "Vare", sync + "Vare"), 15);
            for (Map<String, Object> head : heads) {
                long office = applyPurchaseOrder(head);
                if (sent) srv.execute("DELETE FROM BestillingVare WHERE IdBestilling = ?", office); // the lines sent replace the office's
                for (Map<String, Object> line : lines) {
                    if (toLong(line.get("IdBestilling")) == toLong(head.get("IdBestilling"))) applyPurchaseOrderLine(line, office, sent);
                }
            }
            for (String table : new String[] {sync, sync + "Vare"}) emptyOnDevice(table);
        }
        List<Long> copies = new ArrayList<Long>(), orders = new ArrayList<Long>(), lines = new ArrayList<Long>();
        for (Map<String, Object> b : receiveTable(request(15, "Bestilling", "Bestilling"), 15)) {
            long id = toLong(b.get("IdBestilling"));
            Object office = srv.scalar("SELECT IdBestilling FROM Bestilling WHERE IdBestilling = ? OR UnikID = ?", id, b.get("UnikID"));
            if (office != null) copies.add(id);
            if (office != null && toLong(office) != id) orders.add(id);
        }
        for (Map<String, Object> l : receiveTable(request(15, "BestillingVare", "BestillingVare"), 15)) {
            if (copies.contains(toLong(l.get("IdBestilling")))) lines.add(toLong(l.get("IdBestillingVare")));
        }
        List<Map<String, Object>> officeLines = srv.query("SELECT * FROM BestillingVare");
        for (Map<String, Object> l : officeLines) l.remove("IdBestillingVare");
        send(16, withDeletes(encodeTable("Bestilling", "Bestilling", srv.query("SELECT * FROM Bestilling"), false, true), orders));
        send(16, withDeletes(encodeTable("BestillingVare", "BestillingVare", officeLines, false, false), lines));
    }

    /** The office's purchase order of the device's header (by UnikID, else a new one), its fields taken from the header; returns its id. */
    private long applyPurchaseOrder(Map<String, Object> head) throws Exception {
        Map<String, Object> vals = new LinkedHashMap<String, Object>(head);
        for (String deviceOnly : new String[] {"IdBestilling", "Bestilling", "FR_Grossist", "BestiltDato"}) vals.remove(deviceOnly);
        vals.put("BestilltDato", head.get("BestiltDato"));
        Object office = srv.scalar("SELECT IdBestilling FROM Bestilling WHERE UnikID = ?", head.get("UnikID"));
        if (office == null) {
            office = srv.scalar("SELECT ifnull(max(IdBestilling), 0) + 1 FROM Bestilling");
            srv.execute("INSERT INTO Bestilling (IdBestilling) VALUES (?)", office);
        }
        update("Bestilling", vals, "IdBestilling = ?", office);
        srv.log("purchase order " + head.get("UnikID") + " -> Bestilling " + office);
        return toLong(office);
    }

    /**
     * A sent purchase order's line becomes a new line of the office's purchase order; a reception's line updates the
     * office's line of its line number and article, its RestAntall turned back from the rest the device sends into the
     * quantity received that the device keeps.
     */
    private void applyPurchaseOrderLine(Map<String, Object> line, long office, boolean sent) throws Exception {
        Map<String, Object> vals = new LinkedHashMap<String, Object>(line);
        vals.remove("IdBestillingVare");
        vals.put("IdBestilling", office);
        if (sent) {
            srv.execute("INSERT INTO BestillingVare (IdBestillingVare) SELECT ifnull(max(IdBestillingVare), 0) + 1 FROM BestillingVare");
            update("BestillingVare", vals, "IdBestillingVare = ?", srv.scalar("SELECT max(IdBestillingVare) FROM BestillingVare"));
        } else {
            vals.put("RestAntall", parseDouble(String.valueOf(vals.get("Antall"))) - parseDouble(String.valueOf(vals.get("RestAntall"))));
            update("BestillingVare", vals, "IdBestilling = ? AND LinjeNummer = ? AND VareNummer IS ?", office, toLong(vals.get("LinjeNummer")), vals.get("VareNummer"));
        }
    }

    /** UPDATE table SET (the values' columns) WHERE where, with the where's parameters after the values. */
    private void update(String table, Map<String, Object> vals, String where, Object... params) throws Exception {
        List<Object> all = new ArrayList<Object>(vals.values());
        all.addAll(java.util.Arrays.asList(params));
        srv.execute("UPDATE " + table + " SET " + String.join(" = ?, ", vals.keySet()) + " = ? WHERE " + where, all.toArray());
    }

    /** A table buffer with special records (field 10001) that delete the device's rows of these keys after its records. */
    private static byte[] withDeletes(byte[] table, List<Long> keys) {
        ByteArrayOutputStream specials = new ByteArrayOutputStream();
        for (long key : keys) specials.writeBytes(encodeRecord(0, List.<Object[]>of(new Object[] {3, 10001, key})));
        ByteBuffer b = ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(10, (short) keys.size());
        b.putInt(20, b.getInt(20) + specials.size());
        return concat(table, specials.toByteArray());
    }

    /** The employee takes a free order, or joins another's order as participant. */
    private void addParticipant(long order, int employee) throws Exception {
        Map<String, Object> o = first(srv.query("SELECT IdAns, Ledig FROM Ordre WHERE IdOrdre = ?", order));
        if (o == null) return;
        // free: no responsible employee, or released to the pool by the app (Ledig, order list action 401)
        if (toInt(o.get("IdAns")) == 0 || toInt(o.get("Ledig")) == 1) {
            srv.execute("UPDATE Ordre SET IdAns = ?, Ledig = 0 WHERE IdOrdre = ?", employee, order);
        } else if (toInt(o.get("IdAns")) != employee
                && srv.scalar("SELECT 1 FROM SrvParticipant WHERE FR_Ordre = ? AND IdAns = ?", order, employee) == null) {
            srv.execute("INSERT INTO SrvParticipant (FR_Ordre, IdAns) VALUES (?, ?)", order, employee);
        }
        srv.log("order " + order + " activated for user " + employee);
    }

    private static boolean isOrderTable(String table) {
        for (String[] ot : ORDER_TABLES) if (ot[0].equalsIgnoreCase(table)) return true;
        return false;
    }

    /** Stores the rows the device sent (cmd 20); negative (device) ids get server ids. */
    private void storeClientTable(Table t) throws Exception {
        List<String[]> cols = srv.columns(t.name);
        if (cols.isEmpty() || t.records.isEmpty()) return;
        String key = cols.get(0)[0];
        boolean intKey = cols.get(0)[1].equals("INTEGER") && !t.name.equals("Timeliste") && !t.name.equals("ServerDeletes");
        int inserted = 0, updated = 0;
        for (Record rec : t.records) {
            Map<String, Object> vals = rec.byName(cols);
            for (Map.Entry<String, Object> v : vals.entrySet()) {
                for (Map.Entry<String, List<String>> ref : REFERENCES.entrySet()) {
                    Map<Long, Long> ids = newIds.get(ref.getKey());
                    if (!ref.getKey().equals(t.name) && ids != null && ref.getValue().contains(v.getKey().toLowerCase())
                            && ids.containsKey(toLong(v.getValue()))) {
                        v.setValue(ids.get(toLong(v.getValue())));
                    }
                }
            }
            if (t.name.equals("Timeliste") && vals.get("LokalId") != null) {
                srv.execute("DELETE FROM Timeliste WHERE LokalId = ?", vals.get("LokalId"));
            }
            long k = intKey ? (vals.containsKey(key) ? toLong(vals.get(key)) : rec.uniqueId) : 0;
            if (t.name.equals("Ordre")) normaliseOrder(vals, k);
            if (intKey && k > 0 && srv.scalar("SELECT 1 FROM " + t.name + " WHERE " + key + " = ?", k) != null) {
                vals.remove(key);
                if (!vals.isEmpty()) update(t.name, vals, key + " = ?", k);
                updated++;
                continue;
            }
            if (intKey && k < 0) {
                long newKey = toLong(srv.scalar("SELECT ifnull(max(" + key + "), 0) + 1 FROM " + t.name));
                if (REFERENCES.containsKey(t.name)) newIds.computeIfAbsent(t.name, x -> new HashMap<Long, Long>()).put(k, newKey);
                srv.log("  " + t.name + " " + k + " -> " + newKey);
                vals.put(key, newKey);
            }
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < vals.size(); i++) marks.append(i == 0 ? "?" : ",?");
            srv.execute("INSERT INTO " + t.name + " (" + String.join(",", vals.keySet()) + ") VALUES (" + marks + ")", vals.values().toArray());
            inserted++;
        }
        srv.log("cmd 20: " + t.name + ": " + inserted + " new, " + updated + " updated");
    }

    /**
     * The office's part of what the device keeps for it: the units edited on the device (E1: Installation
     * rows with Changed = 1, asked for with cmd 15) go into the office's Installation, which is then sent
     * back; each hour received (TidAnnet, by its LokalID) gets its line in the office's time list
     * (Timeliste), unsigned until the device sends it signed (H4), and the hours follow their signed lines.
     */
    private void officeData(List<Table> received) throws Exception {
        Table units = decodeTable(request(15, "Installation", "Installation"), 0);
        synchronized (srv) {
            storeClientTable(units);
        }
        List<String[]> hours = srv.columns("TidAnnet");
        StringBuilder names = new StringBuilder("IdOrdre, Ordrenummer, KundeNavn, Arbeidssted, Signable");
        StringBuilder picks = new StringBuilder("t.Ordrenummer, o.Ordrenummer, o.KundeNavn, o.Arbeidssted, ?");
        for (String[] c : srv.columns("Timeliste")) {
            if (c[0].equalsIgnoreCase("Ordrenummer") || hours.stream().noneMatch(h -> h[0].equalsIgnoreCase(c[0]))) continue;
            names.append(", ").append(c[0]);
            picks.append(", t.").append(c[0]);
        }
        for (Table t : received) {
            if (!t.name.equals("TidAnnet")) continue;
            for (Record r : t.records) {
                Object lokalId = r.byName(hours).get("LokalID");
                if (lokalId == null || srv.scalar("SELECT 1 FROM Timeliste WHERE LokalId = ?", lokalId) != null) continue;
                Map<String, Object> h = first(srv.query("SELECT t.IdLonn, k.StdLonnsArt FROM TidAnnet t JOIN Ordre o ON o.IdOrdre = t.Ordrenummer "
                        + "LEFT JOIN Kategori k ON k.ID_Kategori = o.OrdreKategori WHERE t.LokalID = ?", lokalId));
                if (h == null) continue;
                srv.execute("INSERT INTO Timeliste (" + names + ") SELECT " + picks + " FROM TidAnnet t JOIN Ordre o ON o.IdOrdre = t.Ordrenummer "
                        + "WHERE t.LokalID = ?", signable(h.get("StdLonnsArt"), h.get("IdLonn")), lokalId);
            }
        }
        srv.execute("UPDATE TidAnnet SET FR_SignedHours = (SELECT max(FR_SignedHours) FROM Timeliste s WHERE s.LokalId = TidAnnet.LokalID) "
                + "WHERE LokalID IN (SELECT LokalId FROM Timeliste WHERE FR_SignedHours > 0)");
    }

    /**
     * A time-list line is signable as the app marks it (OrderCacheBLL.getSignableSalaryCodes): its salary code is one of the
     * order category's (StdLonnsArt: a count line, then id, signable, registrable) that is signable, or neither signable nor registrable.
     */
    static int signable(Object codes, Object salaryCode) {
        String s = codes instanceof byte[] ? new String((byte[]) codes, CP1252) : String.valueOf(codes);
        String[] f = s.substring(s.indexOf('\r') + 1).split("[\t\r]");
        for (int i = 0; i + 2 < f.length; i += 3) {
            long sign = parseLong(f[i + 1]);
            if (f[i].trim().equals(String.valueOf(salaryCode)) && (sign > 0 || sign == 0 && parseLong(f[i + 2]) == 0)) return 1;
        }
        return 0;
    }

    /** Server order state: changed/new states back to 5; a participant's state leaves the order alone. */
    private void normaliseOrder(Map<String, Object> vals, long key) throws Exception {
        Object owner = key > 0 ? srv.scalar("SELECT IdAns FROM Ordre WHERE IdOrdre = ?", key) : null;
        int state = toInt(vals.get("Tilstand"));
        if (owner != null && toInt(owner) != idAns) {
            vals.remove("Tilstand");
            vals.remove("Hovedeier");
            if (state == 10) srv.execute("DELETE FROM SrvParticipant WHERE FR_Ordre = ? AND IdAns = ?", key, idAns);
            return;
        }
        if (state == 1 || state == 3 || state == 6 || state == 9 || state == 8) vals.put("Tilstand", 5);
        if (key < 0) {
            if (!vals.containsKey("IdAns")) vals.put("IdAns", idAns);
            if (vals.get("Ordrenummer") == null) vals.put("Ordrenummer", String.valueOf(nextOrderNumber()));
            vals.put("Hovedeier", 1);
        }
    }

    private long nextOrderNumber() throws Exception {
        return Math.max(toLong(srv.scalar("SELECT max(CAST(Ordrenummer AS INTEGER)) FROM Ordre")),
                toLong(srv.scalar("SELECT max(Nummer) FROM SrvErpNumber"))) + 1;
    }

    // ------------------------------------------------------------------ short syncs

    private void shortSync(int type, String param, long aktiverOrdre, int aktiverOrdreDeltager) throws Exception {
        String answer;
        switch (type) {
            case 4: answer = ShortSyncs.stockCheck(srv, param); break;
            case 8: answer = ShortSyncs.knownOrderVerification(srv, param, idAns); break;
            case 10: answer = ShortSyncs.findCustomer(srv, param); break;
            case 12: {
                Map<String, Object> f = ShortSyncs.findDocument(srv, param);
                if (f != null) sendFile((String) f.get("FilePath"), (String) f.get("Created"), (byte[]) f.get("Content"));
                answer = f != null ? (String) f.get("FilePath") : "";
                break;
            }
            case 13: answer = ShortSyncs.equipmentHistory(srv, param); break;
            case 14: synchronized (srv) { answer = ShortSyncs.erpOrderNumber(srv, param, nextOrderNumber()); } break;
            case 15: answer = ShortSyncs.eventStatusChange(srv, param, idAns); break;
            case 16: answer = ShortSyncs.eventGetStatus(srv, param, srv.scalar("SELECT SistSync FROM SrvDevice WHERE IdKl = ?", idKl), idAns); break;
            case 17: answer = ShortSyncs.circuitLists(srv, param); break;
            case 19: answer = pricingInfo(); break;
            case 1: { // AktiverDeltager: the employee (AktiverOrdreDeltager, else the user) joins the order
                int employee = aktiverOrdreDeltager > 0 ? aktiverOrdreDeltager : idAns;
                if (aktiverOrdre > 0) addParticipant(aktiverOrdre, employee);
                answer = aktiverOrdre > 0 ? "Ordre " + srv.scalar("SELECT Ordrenummer FROM Ordre WHERE IdOrdre = ?", aktiverOrdre)
                        + " er aktivert for " + srv.scalar("SELECT Navn FROM Ansatte WHERE IdAns = ?", employee) + "." : "Ingen ordre oppgitt.";
                break;
            }
            default: // task status (5), timers (6, 7), rush order (11), order stock check (3): recorded
                srv.execute("INSERT INTO SrvMessage (IdKl, SyncType, Tekst, Mottatt) VALUES (?,?,?,?)", idKl, type, param, dbDate(new Date()));
                if (type == 5) ShortSyncs.taskStatus(srv, param);
                answer = "Mottatt av kontoret (" + userName + ", " + dbDate(new Date()) + ").";
                break;
        }
        srv.log("short sync " + type + " answer: " + (answer.length() > 200 ? answer.substring(0, 200) + "..." : answer));
        messageBox(answer);
        finish(1);
    }

    /** GetPricingInfo: reads the device's quote lines (cmd 15), prices them from the price list and salary codes (cmd 16). */
    private String pricingInfo() throws Exception {
        int priced = 0;
        String[][] lines = {{"QuoteOrderMaterial", "SELECT Pris AS Price, KostPris AS Cost FROM Prisliste WHERE VareNummer = ?", "ItemNr"},
                {"QuoteOrderHoursAndCosts", "SELECT Belop AS Price, Belop AS Rate FROM Lonnsart WHERE IdLonn = ?", "FR_Lonnsart"}};
        receiveTable(request(15, "QuoteOrder", "Tilbud"), 15);
        for (String[] l : lines) {
            List<Map<String, Object>> updates = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : receiveTable(request(15, l[0], l[0]), 15)) {
                Map<String, Object> price = first(srv.query(l[1], row.get(l[2])));
                if (price == null) continue;
                Map<String, Object> u = new LinkedHashMap<String, Object>();
                String key = srv.columns(l[0]).get(0)[0];
                u.put(key, row.get(key));
                u.putAll(price);
                u.put("PricesSynced", 1);
                updates.add(u);
            }
            if (!updates.isEmpty()) send(16, encodeTable(l[0], l[0], updates, false, false));
            priced += updates.size();
        }
        return "Priser oppdatert på " + priced + " linjer.";
    }

    // ------------------------------------------------------------------ commands

    private byte[] request(int cmd, String table, String desc) throws IOException {
        send(cmd, concat(cstrBytes("ehm" + table), cstrBytes(desc)));
        return expect(cmd).data;
    }

    /** cmd 19: the device empties its table. */
    private void emptyOnDevice(String table) throws IOException {
        send(19, concat(cstrBytes("ehm" + table), cstrBytes(table)));
    }

    private List<Map<String, Object>> receiveTable(byte[] data, int cmd) throws Exception {
        Table t = decodeTable(data, 0);
        List<String[]> cols = srv.columns(t.name);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Record r : t.records) rows.add(r.byName(cols));
        srv.log("cmd " + cmd + ": received " + t.name + " (" + rows.size() + " rows)");
        return rows;
    }

    private void messageBox(String text) throws IOException {
        send(26, concat(le(12, 0, 0), cstrBytes(text)));
    }

    private void sendFile(String path, String created, byte[] content) throws IOException {
        send(10, cstrBytes(path)); // the device inserts files, so an older copy goes first
        ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(content.length).putInt(0).putLong(filetime(created)).putShort((short) 0).putShort((short) 0).putInt(0);
        send(8, concat(b.array(), cstrBytes(path), content));
        srv.log("cmd 8: file " + path + " (" + content.length + " bytes)");
    }

    private void finish(int result) throws IOException {
        send(27, le(result));
        srv.log("cmd 27: " + result);
        try { // the client closes the connection after cmd 27
            socket.setSoTimeout(10000);
            while (in.read() >= 0) { }
        } catch (IOException ignored) {
        }
    }

    // ------------------------------------------------------------------ framing

    static final class Message {
        int cmd;
        byte[] data;

        ByteBuffer buffer() {
            return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    static final class ClientError extends IOException {
        private static final long serialVersionUID = 1L;

        ClientError(String text) {
            super(text);
        }
    }

    /** One server message: packet header, package header (uncompressed), RAPI header, data. */
    private void send(int cmd, byte[] data) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(28 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(20 + data.length).putInt(0);
        b.putInt(8 + data.length).putInt(0).putInt(0);
        b.putInt(data.length).putInt(cmd);
        b.put(data);
        out.write(b.array());
        out.flush();
    }

    private Message expect(int cmd) throws IOException {
        Message m = read();
        if (m == null) throw new EOFException("client closed the connection (waiting for cmd " + cmd + ")");
        if (m.cmd != cmd) throw new IOException("expected cmd " + cmd + ", got " + m.cmd);
        return m;
    }

    /** Reads one client message (reassembling chunks); null if the client closed before a packet. */
    private Message read() throws IOException {
        socket.setSoTimeout(15 * 60 * 1000); // the user may take a while in the pick-user dialog
        byte[] header = new byte[8];
        try {
            in.readFully(header);
        } catch (EOFException e) {
            return null;
        } catch (SocketTimeoutException e) {
            throw new IOException("client silent for 15 minutes");
        }
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int len = h.getInt(0), type = h.getInt(4);
        if (type == 2) return read();
        byte[] payload = new byte[len];
        in.readFully(payload);
        if (type == 1) throw new ClientError(cstr(payload, 12));
        int packageLength = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(payload, 12, payload.length - 12);
        while (stream.size() < packageLength) {
            in.readFully(header);
            byte[] more = new byte[h.getInt(0)];
            in.readFully(more);
            stream.write(more);
        }
        byte[] s = stream.toByteArray();
        ByteBuffer sb = ByteBuffer.wrap(s).order(ByteOrder.LITTLE_ENDIAN);
        Message m = new Message();
        m.cmd = sb.getInt(4);
        int dataLen = Math.min(sb.getInt(0), s.length - 8);
        m.data = new byte[dataLen];
        System.arraycopy(s, 8, m.data, 0, dataLen);
        return m;
    }

    // ------------------------------------------------------------------ table buffers

    static final class Record {
        int uniqueId;
        Map<Integer, Object> values = new LinkedHashMap<Integer, Object>();

        Map<String, Object> byName(List<String[]> cols) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<Integer, Object> e : values.entrySet()) {
                if (e.getKey() < cols.size()) m.put(cols.get(e.getKey())[0], e.getValue());
            }
            return m;
        }
    }

    static final class Table {
        String name;
        int totalSize;
        List<Record> records = new ArrayList<Record>();
    }

    /** A table buffer as the client writes it (SyncDatabase.FormatTableToBuffer). */
    static Table decodeTable(byte[] data, int start) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        Table t = new Table();
        int headerSize = b.getInt(start);
        int recordCount = b.getShort(start + 8) & 0xffff;
        t.totalSize = b.getInt(start + 20);
        t.name = cstr(data, start + 40).substring(3);
        int pos = start + headerSize;
        for (int i = 0; i < recordCount; i++) {
            int recordLength = b.getInt(pos);
            int props = b.getShort(pos + 4);
            Record r = new Record();
            r.uniqueId = b.getInt(pos + 8) == 0x01000001 ? -1 : b.getInt(pos + 8);
            int base = pos + 16;
            for (int p = 0; p < props; p++) {
                int at = base + p * 16;
                int type = b.getShort(at), field = b.getShort(at + 2);
                int v = at + 8;
                Object value;
                switch (type) {
                    case 3: case 11: value = (long) b.getInt(v); break;
                    case 5: value = b.getDouble(v); break;
                    case 64: value = dbDate(new Date(b.getLong(v) / 10000 - FILETIME_EPOCH_MS)); break;
                    case 31: value = cstr(data, base + (int) b.getLong(v)); break;
                    case 65: {
                        byte[] blob = new byte[b.getInt(v)];
                        System.arraycopy(data, base + b.getInt(v + 4), blob, 0, blob.length);
                        value = blob;
                        break;
                    }
                    default: continue;
                }
                r.values.put(field, value);
            }
            t.records.add(r);
            pos = base + recordLength;
        }
        return t;
    }

    /**
     * A table buffer as the client reads it (SyncDatabase.GetTableFromBuffer). Field ids are the
     * column positions of the server's copy of the app schema; zero, null and empty values are
     * left out; date-like text goes as FILETIME. A record's unique id is the value of the first
     * column the device deletes (replace) or updates by: only a first column that is the table's
     * primary key gives it; other rows (e.g. Sluttkontroll's points, first column their type) go with 0
     * and are added, the table emptied first by rewrite.
     */
    byte[] encodeTable(String table, String desc, List<Map<String, Object>> rows, boolean rewrite, boolean replace) throws Exception {
        List<String[]> cols = srv.columns(table);
        Map<String, Integer> pos = new HashMap<String, Integer>();
        for (int i = 0; i < cols.size(); i++) pos.put(cols.get(i)[0].toLowerCase(), i);
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (Map<String, Object> row : rows) {
            List<Object[]> props = new ArrayList<Object[]>(); // type, field, value
            for (Map.Entry<String, Object> e : row.entrySet()) {
                Integer field = pos.get(e.getKey().toLowerCase());
                Object v = e.getValue();
                if (field == null || v == null) continue;
                String type = cols.get(field)[1];
                if (type.equals("INTEGER")) {
                    long l = v instanceof Number ? ((Number) v).longValue() : parseLong(v.toString());
                    if (l != 0) props.add(new Object[] {3, field, l});
                } else if (type.equals("REAL")) {
                    double d = v instanceof Number ? ((Number) v).doubleValue() : parseDouble(v.toString());
                    if (d != 0) props.add(new Object[] {5, field, d});
                } else if (type.equals("BLOB")) {
                    byte[] bytes = v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8);
                    if (bytes.length > 0) props.add(new Object[] {65, field, bytes});
                } else {
                    String s = v.toString();
                    if (!s.isEmpty()) props.add(DATE.matcher(s).matches() ? new Object[] {64, field, filetime(s)} : new Object[] {31, field, s});
                }
            }
            int first = cols.get(0)[1].equals("INTEGER") && cols.get(0)[2].equals("1") && row.get(cols.get(0)[0]) != null ? (int) toLong(row.get(cols.get(0)[0])) : 0;
            records.write(encodeRecord(first == -1 ? 0x01000001 : first, props));
        }
        byte[] name = cstrBytes("ehm" + table), description = cstrBytes(desc);
        int headerSize = 40 + name.length + description.length;
        ByteBuffer h = ByteBuffer.allocate(headerSize).order(ByteOrder.LITTLE_ENDIAN);
        h.putInt(0, headerSize);
        h.putShort(8, (short) rows.size());
        h.put(14, (byte) (replace ? 1 : 0));
        h.putShort(16, (short) (name.length - 1));
        h.putShort(18, (short) (description.length - 1));
        h.putInt(20, headerSize + records.size());
        h.putInt(24, 40);
        h.put(32, (byte) (rewrite ? 1 : 0));
        h.position(40);
        h.put(name).put(description);
        return concat(h.array(), records.toByteArray());
    }

    private static byte[] encodeRecord(int uniqueId, List<Object[]> props) {
        int propBytes = props.size() * 16;
        ByteBuffer p = ByteBuffer.allocate(propBytes).order(ByteOrder.LITTLE_ENDIAN);
        ByteArrayOutputStream strings = new ByteArrayOutputStream();
        for (Object[] prop : props) {
            int type = (Integer) prop[0];
            p.putShort((short) type).putShort((short) (int) (Integer) prop[1]).putInt(0);
            switch (type) {
                case 3: p.putInt((int) (long) (Long) prop[2]).putInt(0); break;
                case 5: p.putDouble((Double) prop[2]); break;
                case 64: p.putLong((Long) prop[2]); break;
                case 31: {
                    p.putInt(propBytes + strings.size()).putInt(0);
                    byte[] s = cstrBytes((String) prop[2]);
                    strings.write(s, 0, s.length);
                    break;
                }
                default: { // 65 blob
                    byte[] blob = (byte[]) prop[2];
                    p.putInt(blob.length).putInt(propBytes + strings.size());
                    strings.write(blob, 0, blob.length);
                }
            }
        }
        ByteBuffer r = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        r.putInt(propBytes + strings.size()).putShort((short) props.size()).putShort((short) 0).putInt(uniqueId).putInt(0);
        return concat(r.array(), p.array(), strings.toByteArray());
    }

    // ------------------------------------------------------------------ values

    static String cstr(byte[] data, int offset) {
        int end = offset;
        while (end < data.length && data[end] != 0) end++;
        return offset >= data.length ? "" : new String(data, offset, end - offset, CP1252);
    }

    static byte[] cstrBytes(String s) {
        byte[] b = (s == null ? "" : s).getBytes(CP1252);
        byte[] r = new byte[b.length + 1];
        System.arraycopy(b, 0, r, 0, b.length);
        return r;
    }

    static byte[] le(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }

    static SimpleDateFormat dbFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String dbDate(Date d) {
        return dbFormat().format(d);
    }

    /** Text date (UTC) to Windows FILETIME; 0 if it does not parse. */
    static long filetime(String text) {
        if (text == null) return 0;
        String s = text.replace('T', ' ');
        if (s.length() == 10) s += " 00:00:00";
        if (s.length() == 16) s += ":00";
        if (s.length() > 19) s = s.substring(0, 19);
        try {
            return (dbFormat().parse(s).getTime() + FILETIME_EPOCH_MS) * 10000;
        } catch (ParseException e) {
            return 0;
        }
    }

    static Map<String, Object> first(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    static long toLong(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : parseLong(v.toString());
    }

    static int toInt(Object v) {
        return (int) toLong(v);
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return (long) parseDouble(s);
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String base64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }
}
