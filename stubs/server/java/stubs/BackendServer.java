package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app maker's backend (api.media-backend.example, api.media-service.example) and
 * for TMDB (api.themoviedb.org, image.tmdb.org), which can't be had here. One HTTPS server on
 * port 443 of this machine answers all four hosts; the JVM's host mapping points them here. The backend keeps
 * each device's record (playlists, PIN, parent_synced) and speaks the app's wire encoding: a JSON
 * body {"data": E}, E being the Base64 JSON text with filler inserted at an offset and the offset
 * and filler length appended as two digits each; replies are encoded the same way. TMDB answers
 * movie credits from stubs/server/catalog.json and pictures computed here.
 */
public final class BackendServer {
    public final HttpsServer server;
    public final JsonObject catalog;
    /** Device records by device_id. */
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Playlists a device that the backend has not seen yet starts with (name, url). */
    public final List<String[]> seedPlaylists = new ArrayList<>();
    public int nextPlaylistId = 1;

    public BackendServer(SSLContext ssl, JsonObject catalog, InetSocketAddress address) throws IOException {
        this.catalog = catalog;
        server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The record of a device, made on first sight with the seed playlists. */
    public synchronized JsonObject device(String deviceId, String mac) {
        JsonObject device = devices.get(deviceId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("mac_address", mac);
            device.addProperty("device_key", String.valueOf(100000 + Math.floorMod(deviceId.hashCode(), 900000)));
            device.addProperty("expire_date", LocalDate.now().plusYears(1).toString());
            device.addProperty("pin", "0000");
            device.addProperty("parent_synced", 0);
            device.addProperty("version", "1.0");
            JsonArray playlists = new JsonArray();
            for (String[] seed : seedPlaylists) {
                playlists.add(playlist(String.valueOf(nextPlaylistId++), seed[0], seed[1]));
            }
            device.add("playlists", playlists);
            devices.put(deviceId, device);
        }
        return device;
    }

    private static JsonObject playlist(String id, String name, String url) {
        JsonObject p = new JsonObject();
        p.addProperty("_id", id);
        p.addProperty("name", name);
        p.addProperty("url", url);
        p.addProperty("is_protected", "0");
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/3/movie/") && path.endsWith("/credits")) {
                String id = path.substring("/3/movie/".length(), path.length() - "/credits".length());
                JsonObject reply = new JsonObject();
                JsonElement cast = catalog.getAsJsonObject("cast").get(id);
                reply.add("cast", cast == null ? new JsonArray() : cast);
                PanelServer.send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/t/p/")) {
                PanelServer.send(ex, 200, "image/png", Media.png(path.hashCode()));
                return;
            }
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject request = JsonParser.parseString(decode(body.get("data").getAsString())).getAsJsonObject();
            JsonObject reply = new JsonObject();
            synchronized (this) {
                // Only device_info makes a record; the other calls refuse a device it never made.
                JsonObject device = path.equals("/device_info") ? device(request.get("device_id").getAsString(),
                        request.get("mac_address").getAsString()) : devices.get(request.get("device_id").getAsString());
                if (device == null) {
                    PanelServer.send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                switch (path) {
                    case "/device_info":
                        reply.addProperty("data", encode(device.toString()));
                        break;
                    case "/add_playlist": {
                        JsonObject added = addPlaylist(device, request);
                        if (added == null) {
                            PanelServer.send(ex, 404, "text/plain", new byte[0]);
                            return;
                        }
                        reply.addProperty("data", encode(added.toString()));
                        break;
                    }
                    case "/delete_playlist": {
                        JsonObject target = find(device, request.get("playlist_id").getAsString());
                        if (target == null) {
                            PanelServer.send(ex, 404, "text/plain", new byte[0]);
                            return;
                        }
                        device.getAsJsonArray("playlists").remove(target);
                        break;
                    }
                    case "/update_pin":
                        device.addProperty("pin", request.get("pin").getAsString());
                        device.addProperty("parent_synced", 1);
                        break;
                    default:
                        PanelServer.send(ex, 404, "text/plain", new byte[0]);
                        return;
                }
            }
            PanelServer.send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            PanelServer.send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The device's playlist with this id, or null. */
    private static JsonObject find(JsonObject device, String id) {
        for (JsonElement p : device.getAsJsonArray("playlists")) {
            if (p.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Adds a playlist (no id), or updates the one whose id the request names; replies {name, url,
     * id}, or null for an id that the device doesn't hold.
     */
    private JsonObject addPlaylist(JsonObject device, JsonObject request) {
        String id = request.get("playlist_id").getAsString();
        String name = request.get("playlist_name").getAsString();
        String url = request.get("playlist_url").getAsString();
        JsonObject target = find(device, id);
        if (target == null && !id.isEmpty()) {
            return null;
        } else if (target == null) {
            id = String.valueOf(nextPlaylistId++);
            device.getAsJsonArray("playlists").add(playlist(id, name, url));
        } else {
            target.addProperty("name", name);
            target.addProperty("url", url);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("name", name);
        reply.addProperty("url", url);
        reply.addProperty("id", id);
        return reply;
    }

    /** The wire encoding: Base64 text, filler at an offset, offset and length as two digits each. */
    public static String encode(String json) {
        String base64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        Random random = new Random();
        int offset = Math.min(random.nextInt(base64.length()), 42);
        int length = random.nextInt(20);
        StringBuilder filler = new StringBuilder();
        for (int i = 0; i < length; i++) {
            filler.append((char) ('a' + random.nextInt(26)));
        }
        return base64.substring(0, offset) + filler + base64.substring(offset)
                + String.format("%02d%02d", offset, length);
    }

    public static String decode(String data) {
        String text = data.trim();
        int offset = Integer.parseInt(text.substring(text.length() - 4, text.length() - 2));
        int length = Integer.parseInt(text.substring(text.length() - 2));
        String body = text.substring(0, text.length() - 4);
        body = body.substring(0, offset) + body.substring(offset + length);
        return new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
    }
}
