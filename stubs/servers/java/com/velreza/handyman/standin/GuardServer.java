/*
 * Keeps users and trips only in memory, loaded once from the data file at construction, so every
 * tag, edit, merge or change of driver lasts only until the process ends and is not stored as the
 * real service stores it.
 */
package com.velreza.handyman.standin;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.wealdtech.hawk.Hawk;
import com.wealdtech.hawk.HawkCredentials;
import com.wealdtech.hawk.HawkServer;
import com.wealdtech.hawk.HawkServerConfiguration;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the GuardSystems REST API (dal/guard/GuardServiceGenerator base URL, used by
 * dal/GuardTravelLogPVL; JSON of vo/travellog/guard/*). Paths are /&lt;version&gt;/..., e.g. /v1.9/login.
 * Users and trips come from guard-data.txt; times are ISO 8601 UTC, trip distances km, private
 * distances metres, durations seconds.
 * <ul>
 * <li>POST login?username=&amp;password=&amp;customer= or login?token= gives the user's id and Hawk
 * credentials {id, key, algorithm, hawk_id}; 403 {"message"} when refused;</li>
 * <li>every other call must carry a Hawk Authorization header, checked with hawk-core's HawkServer
 * against the URL without its version segment (as GuardHawkHeaderBuilder signs it); a failure gives
 * 401 with a Hawk WWW-Authenticate header holding ts;</li>
 * <li>GET users/{id}/driverlogs (from, to, _limit, _purpose=0, _tags=!used, _orderby=-start_time),
 * GET driverlogs?_user=0 (trips with no driver), GET driverlogs?user_id=&amp;_group=_count();</li>
 * <li>GET driverlogs/{id}/merge?ids=, POST driverlogs/{id}/tags?tag=, DELETE driverlogs/{id}/tags/{tag},
 * PATCH driverlogs/{id} (GuardUpdateTrip), PATCH driverlogs/{id}/user_id;</li>
 * <li>GET google/maps/distance?from=lat,lon&amp;to=lat,lon - road distance (m) and duration (s)
 * computed from the coordinates.</li>
 * </ul>
 * Run: {@code GuardServer [port=8083] [data file]}; in tests {@code new GuardServer().start(0)}.
 */
public class GuardServer extends HttpStandIn {

    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern DRIVERLOG = Pattern.compile("/driverlogs/(\\d+)(/.*)?");

    private static class User {
        String name, password, customer, token, hawkId, key, algorithm;
        long id;
        HawkCredentials credentials;
    }

    private final List<User> users = new ArrayList<>();
    private final Map<Long, JsonObject> trips = new LinkedHashMap<>();
    private double roadFactor = 1.3, speedKmh = 50;
    private final HawkServer hawkServer = new HawkServer.Builder()
            .configuration(new HawkServerConfiguration.Builder().payloadValidation(Hawk.PayloadValidation.NEVER).build())
            .build();

    public GuardServer() throws Exception {
        this("guard-data.txt");
    }

    public GuardServer(String dataFile) throws Exception {
        StandInData data = StandInData.load(dataFile);
        for (String[] r : data.rows("user")) {
            User u = new User();
            u.name = r[0]; u.password = r[1]; u.customer = r[2]; u.id = Long.parseLong(r[3]);
            u.token = "-".equals(r[4]) ? null : r[4]; u.hawkId = r[5]; u.key = r[6]; u.algorithm = r[7];
            u.credentials = new HawkCredentials.Builder().keyId(u.hawkId).key(u.key)
                    .algorithm("sha1".equalsIgnoreCase(u.algorithm) ? HawkCredentials.Algorithm.SHA1 : HawkCredentials.Algorithm.SHA256)
                    .build();
            users.add(u);
        }
        for (String[] r : data.rows("route")) {
            roadFactor = Double.parseDouble(r[0]);
            speedKmh = Double.parseDouble(r[1]);
        }
        for (String[] r : data.rows("trip")) {
            JsonObject t = new JsonObject();
            t.addProperty("id", Long.parseLong(r[0]));
            t.addProperty("user_id", Long.parseLong(r[1]));
            t.add("start", location(r[2], r[3], r[4], r[5], r[6]));
            t.add("end", location(r[7], r[8], r[9], r[10], r[11]));
            t.addProperty("distance", Double.parseDouble(r[12]));
            t.addProperty("distance_private", 0);
            t.addProperty("duration", Instant.parse(r[7]).getEpochSecond() - Instant.parse(r[2]).getEpochSecond());
            t.addProperty("private", Integer.parseInt(r[13]));
            if (!r[14].isEmpty()) {
                t.addProperty("comment", r[14]);
            }
            JsonArray tags = new JsonArray();
            if (!"-".equals(r[15])) {
                for (String tag : r[15].split(",")) {
                    tags.add(tag);
                }
            }
            t.add("tags", tags);
            t.add("merged_logs", new JsonArray());
            JsonObject asset = new JsonObject();
            asset.addProperty("registration_id", r[16]);
            t.add("asset", asset);
            for (String flag : new String[]{"tools", "trailer", "offroad", "closed"}) {
                t.addProperty(flag, false);
            }
            t.addProperty("passengers", 0);
            t.addProperty("diet", 0.0);
            t.addProperty("toll", 0.0);
            trips.put(t.get("id").getAsLong(), t);
        }
    }

    private static JsonObject location(String time, String place, String lat, String lon, String odometer) {
        JsonObject position = new JsonObject();
        position.addProperty("latitude", Double.parseDouble(lat));
        position.addProperty("longitude", Double.parseDouble(lon));
        JsonObject location = new JsonObject();
        location.addProperty("time", time);
        location.addProperty("location", place);
        location.add("position", position);
        location.addProperty("odometer", Double.parseDouble(odometer));
        return location;
    }

    public static void main(String[] args) throws Exception {
        GuardServer server = new GuardServer(arg(args, 1, "guard-data.txt"));
        server.start(portArg(args, 0, 8083));
        server.runUntilKilled("GuardServer");
    }

    /** A copy of the stored trip as JSON, for tests; null when unknown. */
    public synchronized JsonObject getTrip(long id) {
        return trips.containsKey(id) ? trips.get(id).deepCopy() : null;
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, JSON, body.toString());
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(status, body);
    }

    @Override
    protected synchronized Reply handle(HttpExchange exchange, String body) throws Exception {
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod();
        Map<String, String> q = query(uri.getRawQuery());
        // The version segment (v1.9) is not part of what the client signs.
        String path = uri.getRawPath().replaceFirst("^/[^/]+", "");
        if (path.equals("/login") && method.equals("POST")) {
            return login(q);
        }
        User user = authenticate(exchange, path, uri.getRawQuery(), method);
        if (user == null) {
            return error(401, "Hawk authentication failed").header("WWW-Authenticate", hawkServer.generateAuthenticateHeader());
        }
        Matcher m;
        if (method.equals("GET") && path.matches("/users/\\d+/driverlogs")) {
            long id = Long.parseLong(path.split("/")[2]);
            return id == user.id ? list(id, q) : error(403, "Not your driver logs");
        } else if (method.equals("GET") && path.equals("/driverlogs")) {
            if (q.containsKey("_group")) {
                JsonObject count = new JsonObject();
                count.addProperty("_count()", select(Long.parseLong(q.get("user_id")), q).size());
                return json(200, count);
            }
            return list((long) Double.parseDouble(q.getOrDefault("_user", "0")), q);
        } else if (method.equals("GET") && path.equals("/google/maps/distance")) {
            String[] from = q.get("from").split(","), to = q.get("to").split(",");
            double road = roadFactor * metres(Double.parseDouble(from[0]), Double.parseDouble(from[1]),
                    Double.parseDouble(to[0]), Double.parseDouble(to[1]));
            JsonObject distance = new JsonObject();
            distance.addProperty("distance", Math.round(road));
            distance.addProperty("duration", Math.round(road / (speedKmh / 3.6)));
            return json(200, distance);
        } else if ((m = DRIVERLOG.matcher(path)).matches()) {
            JsonObject trip = trips.get(Long.parseLong(m.group(1)));
            if (trip == null || !visible(trip, user)) {
                return error(404, "Unknown driver log " + m.group(1));
            }
            return driverlog(trip, m.group(2) == null ? "" : m.group(2), method, q, body);
        }
        return error(404, "No such resource: " + method + " " + uri.getRawPath());
    }

    private Reply login(Map<String, String> q) {
        for (User u : users) {
            boolean byToken = q.containsKey("token") && q.get("token").equals(u.token);
            boolean byPassword = u.name.equals(q.get("username")) && u.password.equals(q.get("password"))
                    && u.customer.equals(q.get("customer"));
            if (byToken || byPassword) {
                JsonObject reply = new JsonObject();
                reply.addProperty("id", u.id);
                reply.addProperty("key", u.key);
                reply.addProperty("algorithm", u.algorithm);
                reply.addProperty("hawk_id", u.hawkId);
                return json(200, reply);
            }
        }
        return error(403, "Wrong user name, password, customer or token");
    }

    /** The user whose Hawk header checks out for this request, or null. */
    private User authenticate(HttpExchange exchange, String path, String rawQuery, String method) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return null;
        }
        try {
            ImmutableMap<String, String> fields = hawkServer.splitAuthorizationHeader(header);
            for (User u : users) {
                if (u.hawkId.equals(fields.get("id"))) {
                    URI signed = URI.create("http://" + exchange.getRequestHeaders().getFirst("Host") + path
                            + (rawQuery == null ? "" : "?" + rawQuery));
                    hawkServer.authenticate(u.credentials, signed, method, fields, null, false);
                    return u;
                }
            }
        } catch (RuntimeException e) {
            System.err.println("GuardServer: Hawk check failed: " + e);
        }
        return null;
    }

    private static boolean visible(JsonObject trip, User user) {
        long owner = trip.get("user_id").getAsLong();
        return owner == user.id || owner == 0;
    }

    private static boolean tagged(JsonObject trip, String tag) {
        for (JsonElement t : trip.getAsJsonArray("tags")) {
            if (t.getAsString().equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    /** The trips of one user (0 = no driver) that pass the query's filters, in the asked order. */
    private List<JsonObject> select(long userId, Map<String, String> q) {
        Instant from = q.get("from") == null ? Instant.MIN : Instant.parse(q.get("from"));
        Instant to = q.get("to") == null ? Instant.MAX : Instant.parse(q.get("to"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject t : trips.values()) {
            Instant start = Instant.parse(t.getAsJsonObject("start").get("time").getAsString());
            boolean withoutPurpose = !t.has("comment") || t.get("comment").getAsString().trim().isEmpty();
            if (t.get("user_id").getAsLong() == userId && !start.isBefore(from) && !start.isAfter(to)
                    && (!"0".equals(q.get("_purpose")) || withoutPurpose)
                    && (!"!used".equals(q.get("_tags")) || !tagged(t, "used"))) {
                result.add(t);
            }
        }
        String order = q.getOrDefault("_orderby", "start_time");
        result.sort((a, b) -> (order.startsWith("-") ? -1 : 1) * a.getAsJsonObject("start").get("time").getAsString()
                .compareTo(b.getAsJsonObject("start").get("time").getAsString()));
        int limit = Integer.parseInt(q.getOrDefault("_limit", "0"));
        return limit > 0 && result.size() > limit ? result.subList(0, limit) : result;
    }

    private Reply list(long userId, Map<String, String> q) {
        JsonArray array = new JsonArray();
        for (JsonObject t : select(userId, q)) {
            array.add(t);
        }
        return json(200, array);
    }

    private Reply driverlog(JsonObject trip, String rest, String method, Map<String, String> q, String body) {
        if (rest.equals("/merge") && method.equals("GET")) {
            return merge(trip, q.getOrDefault("ids", ""));
        } else if (rest.equals("/tags") && method.equals("POST")) {
            if (!tagged(trip, q.get("tag"))) {
                trip.getAsJsonArray("tags").add(q.get("tag"));
            }
            return json(200, new JsonObject());
        } else if (rest.startsWith("/tags/") && method.equals("DELETE")) {
            JsonArray kept = new JsonArray();
            for (JsonElement t : trip.getAsJsonArray("tags")) {
                if (!t.getAsString().equalsIgnoreCase(rest.substring(6))) {
                    kept.add(t);
                }
            }
            trip.add("tags", kept);
            return json(200, new JsonObject());
        } else if (rest.equals("/user_id") && method.equals("PATCH")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("old_user", trip.get("user_id").getAsLong());
            trip.addProperty("user_id", JsonParser.parseString(body).getAsJsonObject().get("user_id").getAsLong());
            return json(200, reply);
        } else if (rest.isEmpty() && method.equals("PATCH")) {
            JsonObject update = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : update.entrySet()) {
                JsonElement value = field.getValue();
                switch (field.getKey()) {
                    case "tools": case "trailer": case "offroad": case "closed":
                        trip.addProperty(field.getKey(), value.getAsLong() != 0);
                        break;
                    case "user_id": case "comment": case "diet": case "passengers": case "toll":
                    case "toll_comment": case "private": case "distance_private":
                        trip.add(field.getKey(), value);
                        break;
                    default:
                        return error(400, "Unknown field " + field.getKey());
                }
            }
            return json(200, trip);
        }
        return error(404, "No such resource: " + method + " driverlogs/" + trip.get("id") + rest);
    }

    private Reply merge(JsonObject into, String ids) {
        List<JsonObject> parts = new ArrayList<>();
        parts.add(into);
        Set<Long> merged = new LinkedHashSet<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject t = trips.get(Long.parseLong(id.trim()));
                if (t == null || t.get("user_id").getAsLong() != into.get("user_id").getAsLong()) {
                    return error(400, "Cannot merge driver log " + id);
                }
                if (t != into) {
                    parts.add(t);
                    merged.add(t.get("id").getAsLong());
                }
            }
        }
        if (merged.isEmpty()) {
            return error(400, "No driver logs to merge");
        }
        parts.sort((a, b) -> a.getAsJsonObject("start").get("time").getAsString()
                .compareTo(b.getAsJsonObject("start").get("time").getAsString()));
        double distance = 0, duration = 0;
        for (JsonObject t : parts) {
            distance += t.get("distance").getAsDouble();
            duration += t.get("duration").getAsDouble();
        }
        into.add("start", parts.get(0).get("start").deepCopy());
        into.add("end", parts.get(parts.size() - 1).get("end").deepCopy());
        into.addProperty("distance", Math.round(distance * 1000) / 1000.0);
        into.addProperty("duration", duration);
        JsonArray mergedLogs = into.getAsJsonArray("merged_logs");
        for (Long id : merged) {
            mergedLogs.add(trips.remove(id));
        }
        return json(200, into);
    }
}
