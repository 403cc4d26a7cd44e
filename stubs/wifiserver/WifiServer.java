// Stand-in for the app's server, which can't be had here: timkiemwifi.aspx, votewifi.aspx and
// chiasewifi.aspx on the JDK's HTTP server at a free loopback port, the networks kept in memory.
package wifiserver;

import android.location.Location;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WifiServer {
    private static class Wifi {
        int id;
        String ten, mk, diachi;
        double lat, lng;
        final Set<String> votes = new HashSet<>();
    }

    private final List<Wifi> wifis = new ArrayList<>();
    private final HttpServer http;

    public WifiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/wifi/", this::handle);
        http.start();
    }

    /** The address to give Global.server. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/wifi/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        String page = exchange.getRequestURI().getPath().substring("/wifi/".length());
        JSONObject answer;
        try {
            answer = answer(page, q);
        } catch (RuntimeException | JSONException e) {
            answer = result(false, "Dữ liệu không hợp lệ.");
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String page, Map<String, String> q) throws JSONException {
        switch (page) {
            case "timkiemwifi.aspx":
                return search(q.get("devicecode"), Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
            case "votewifi.aspx":
                return vote(q.get("devicecode"), Integer.parseInt(q.get("wifiid")));
            case "chiasewifi.aspx":
                return share(q);
            default:
                return null;
        }
    }

    private JSONObject search(String device, double lat, double lng) throws JSONException {
        List<Wifi> nearest = new ArrayList<>(wifis);
        nearest.sort(Comparator.comparingDouble(w -> metres(lat, lng, w)));
        JSONArray data = new JSONArray();
        for (Wifi w : nearest) {
            data.put(new JSONObject().put("wifiid", w.id).put("ten", w.ten).put("matkhau", w.mk).put("diachi", w.diachi)
                    .put("latitude", w.lat).put("longitude", w.lng).put("toado", w.lat + "," + w.lng)
                    .put("khoangcach", Math.round(metres(lat, lng, w))).put("vote", w.votes.size())
                    .put("myvote", w.votes.contains(device) ? 1 : 0));
        }
        return result(true, "").put("data", data);
    }

    private JSONObject vote(String device, int id) {
        for (Wifi w : wifis) {
            if (w.id == id) {
                if (!w.votes.remove(device))
                    w.votes.add(device);
                return result(true, "Cảm ơn bạn đã bình chọn.");
            }
        }
        return result(false, "Wi-Fi này không còn trên hệ thống.");
    }

    private JSONObject share(Map<String, String> q) {
        Wifi w = new Wifi();
        w.ten = q.get("ten");
        if (w.ten == null || w.ten.trim().isEmpty())
            return result(false, "Tên Wi-Fi còn trống.");
        w.id = wifis.size() + 1;
        w.mk = q.get("mk");
        w.diachi = q.get("diachi");
        w.lat = Double.parseDouble(q.get("latitude"));
        w.lng = Double.parseDouble(q.get("longitude"));
        wifis.add(w);
        return result(true, "Chia sẻ Wi-Fi thành công.");
    }

    private static double metres(double lat, double lng, Wifi w) {
        float[] results = new float[1];
        Location.distanceBetween(lat, lng, w.lat, w.lng, results);
        return results[0];
    }

    private static JSONObject result(boolean status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
