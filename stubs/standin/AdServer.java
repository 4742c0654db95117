// Stand-in for the ad server the proximity SDK talks to: OAuth token, SDK config, opt-ins,
// analytics upload, place contents, geofences, user-data export/delete and the POI/access feeds.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import standin.StandinServer.Reply;
import standin.StandinServer.Request;

import static standin.StandinServer.obj;

class AdServer {

    private static final long EXPIRES_IN = 3600;

    final JsonObject data;
    /** Access token to its expiry time (ms); kept over reset() and restarts, as the SDK keeps its token for the process. */
    private static final Map<String, Long> tokens = new HashMap<>();
    final List<JsonObject> logs = new ArrayList<>();
    JsonObject optins;

    AdServer(JsonObject data) {
        this.data = data;
    }

    Reply handle(Request r) {
        if (r.path.equals("/auth/authorize/token")) return token(r);
        String authorization = String.valueOf(r.header("Authorization"));
        Long expiry = authorization.startsWith("OAuth ") ? tokens.get(authorization.substring(6)) : null;
        if (expiry == null || expiry < System.currentTimeMillis()) return new Reply(401, obj("error", "invalid_token").toString());
        switch (r.path) {
            case "/mobileSdk/config":
                return config(r);
            case "/v2/sdk/optin":
                optins = parse(r.body).getAsJsonObject();
                return Reply.json(optins);
            case "/stat/queue/multi":
                for (JsonElement log : parse(r.body).getAsJsonObject().getAsJsonArray("list")) logs.add(log.getAsJsonObject());
                return new Reply(200, null);
            case "/v2/sdk/content":
                return contents(parse(r.body).getAsJsonObject());
            case "/v2/sdk/geofence":
                return geofences(parse(r.body).getAsJsonObject());
            case "/v2/optin/export":
                JsonArray exported = new JsonArray();
                for (JsonObject log : logs) exported.add(log);
                return Reply.json(obj("optins", optins == null ? new JsonObject() : optins, "logs", exported));
            case "/v2/optin/delete":
                JsonObject deleted = obj("optins", optins == null ? 0 : 1, "logs", logs.size());
                optins = null;
                logs.clear();
                return Reply.json(deleted);
            case "/content/poi":
            case "/content/v2/poi/mobileApplication/find":
            case "/content/adlinker/poi/mobileApplication/find":
                return feed(data.getAsJsonArray("pois"), r);
            case "/content/tag/access":
            case "/content/v2/tag/access/mobileApplication/find":
            case "/content/adlinker/tag/access/mobileApplication/find":
                return feed(data.getAsJsonArray("accesses"), r);
            default:
                return new Reply(404, null);
        }
    }

    /** OAuth password grant with the app's login and password. */
    private Reply token(Request r) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            if ("password".equals(r.param("grant_type")) && a.get("login").getAsString().equals(r.param("username"))
                    && a.get("password").getAsString().equals(r.param("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000);
                return Reply.json(obj("accessToken", token, "refreshToken", UUID.randomUUID().toString(), "expiresIn", EXPIRES_IN));
            }
        }
        return new Reply(400, obj("error", "invalid_grant").toString());
    }

    /** The config of the data file with the server's time as referenceDate; 304 when unchanged since If-Modified-Since. */
    private Reply config(Request r) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        JsonObject setup = config.getAsJsonObject("setup");
        try {
            Date modified = format.parse(setup.get("modifiedDate").getAsString());
            String since = r.header("If-Modified-Since");
            if (since != null && modified.getTime() / 1000 <= new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(since).getTime() / 1000) {
                return new Reply(304, null);
            }
        } catch (ParseException e) {
            return new Reply(400, obj("error", e.getMessage()).toString());
        }
        setup.addProperty("referenceDate", format.format(new Date()));
        return Reply.json(config);
    }

    /** One content (access, POI, campaign, type) per requested beacon or geofence that an access carries. */
    private Reply contents(JsonObject request) {
        JsonArray found = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("technos")) {
            JsonObject techno = element.getAsJsonObject();
            for (JsonElement content : data.getAsJsonArray("contents")) {
                JsonObject access = byId(data.getAsJsonArray("accesses"), content.getAsJsonObject().get("access").getAsString());
                if (carries(access, techno)) {
                    found.add(obj("access", access, "poi", byId(data.getAsJsonArray("pois"), content.getAsJsonObject().get("poi").getAsString()),
                            "campaign", content.getAsJsonObject().get("campaign"), "type", techno.get("type").getAsString()));
                }
            }
        }
        return Reply.json(found);
    }

    private static boolean carries(JsonObject access, JsonObject techno) {
        for (JsonElement element : access.getAsJsonArray("technologies")) {
            JsonObject technology = element.getAsJsonObject();
            if (!technology.get("type").equals(techno.get("type"))) continue;
            if (technology.has("beacon")) {
                JsonObject beacon = technology.getAsJsonObject("beacon");
                if (beacon.get("uuid").getAsString().equalsIgnoreCase(techno.get("uuid").getAsString())
                        && beacon.get("major").getAsString().equals(techno.get("major").getAsString())
                        && beacon.get("minor").getAsString().equals(techno.get("minor").getAsString())) return true;
            } else if (technology.get("hash").equals(techno.get("hash"))) {
                return true;
            }
        }
        return false;
    }

    /** The geofence places whose border lies within the asked radius (km) of the location. */
    private Reply geofences(JsonObject request) {
        JsonObject loc = request.getAsJsonObject("loc");
        double lat = loc.get("lat").getAsDouble();
        double lng = loc.get("lng").getAsDouble();
        double radius = request.get("radius").getAsDouble() * 1000;
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("geofences")) {
            JsonObject place = element.getAsJsonObject();
            JsonObject at = place.getAsJsonObject("location");
            double dLat = Math.toRadians(at.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(at.get("lng").getAsDouble() - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(at.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
            double distance = 2 * 6371000 * Math.asin(Math.sqrt(h));
            double toBorder = distance - place.get("radius").getAsInt();
            if (toBorder <= radius) {
                found.add(obj("hash", place.get("hash").getAsString(), "radius", place.get("radius").getAsInt(), "distance", (float) distance,
                        "distanceToBorder", (float) toBorder, "probability", toBorder <= 0 ? 1.0 : 0.0, "location", at, "type", "GEOFENCE_ZONE"));
            }
        }
        return Reply.json(found);
    }

    /** The records modified since fromDate, one page of them, under "content". */
    private static Reply feed(JsonArray records, Request r) {
        long fromDate = number(r.param("fromDate"), 0);
        int size = (int) number(r.param("size"), records.size());
        long first = r.param("page") != null ? number(r.param("page"), 0) * size : number(r.param("from"), 0);
        String pattern = String.valueOf(r.param("pattern")).toLowerCase();
        JsonArray content = new JsonArray();
        int index = 0;
        for (JsonElement record : records) {
            boolean matches = r.param("pattern") == null || record.toString().toLowerCase().contains(pattern);
            if (record.getAsJsonObject().get("modifiedDate").getAsLong() >= fromDate && matches && index++ >= first && content.size() < size) {
                content.add(record);
            }
        }
        return Reply.json(obj("content", content, "totalElements", index));
    }

    private static long number(String text, long otherwise) {
        return text != null && text.matches("\\d+") ? Long.parseLong(text) : otherwise;
    }

    private static JsonElement parse(String body) {
        return new JsonParser().parse(body);
    }

    private static JsonObject byId(JsonArray elements, String id) {
        for (JsonElement element : elements) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }
}
