package com.melvitix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * What the web pages' requests reach (through the JS bridge's CPNetwork plugin): the portal's bus query (GET
 * /clients/bus/query with RouteID or StationName, answered from data/bus/lines.json) and two gateway transactions the
 * pages send: H5001 (the logged-in user's account, found by the LoginToken sent), H5002 (an uploaded picture, Image
 * as Base64 PNG, numbered by the server) and H5003 (the user's trade PIN check, PayPin as the secure keyboard's ciphertext). The pages, the light-app zip and the PDF are data files under
 * data/clients/useruploads/iap.
 */
public final class WebPages {

    /** How many pictures H5002 has taken: the last one's ImageId. */
    private static final AtomicInteger UPLOADED = new AtomicInteger();

    private WebPages() {
    }

    static void register(HttpServer portal) {
        portal.createContext("/clients/bus/query", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject answer;
                    try {
                        answer = busQuery(Gateway.fields(exchange));
                    } catch (Exception e) {
                        answer = Gateway.error("999999", "服务器处理异常:" + e);
                    }
                    StubServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        Gateway.TRANSACTIONS.put("H5001", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                JSONObject user = Accounts.byToken(request);
                if (user == null) {
                    return Accounts.loggedOut();
                }
                return Gateway.ok().put("UserName", user.optString("UserName")).put("ZytCardNo", user.optString("ZytCardNo"))
                        .put("UserStatus", user.optString("UserStatus"));
            }
        });
        Gateway.TRANSACTIONS.put("H5003", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                JSONObject user = Accounts.byToken(request);
                if (user == null) {
                    return Accounts.loggedOut();
                }
                if (!Pins.matches(request.get("PayPin"), user.optString("PayPin"))) {
                    return Gateway.error("000003", "交易密码错误");
                }
                return Gateway.ok();
            }
        });
        Gateway.TRANSACTIONS.put("H5002", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                String image = request.get("Image");
                BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
                if (picture == null) {
                    return Gateway.error("000002", "图片格式错误");
                }
                return Gateway.ok().put("ImageId", String.valueOf(UPLOADED.incrementAndGet()))
                        .put("Width", picture.getWidth()).put("Height", picture.getHeight());
            }
        });
    }

    /** A line by RouteID with its stations, or the lines calling at StationName. */
    static JSONObject busQuery(Map<String, String> request) throws Exception {
        JSONArray lines = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DATA, "bus/lines.json").toPath()), StandardCharsets.UTF_8));
        String routeId = request.get("RouteID");
        String station = request.get("StationName");
        JSONArray routes = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (routeId != null && routeId.equals(line.getString("RouteID"))) {
                return Gateway.ok().put("RouteName", line.getString("RouteName")).put("Stations", line.getJSONArray("Stations"));
            }
            JSONArray stations = line.getJSONArray("Stations");
            for (int j = 0; station != null && j < stations.length(); j++) {
                if (station.equals(stations.getString(j))) {
                    routes.put(line.getString("RouteName"));
                }
            }
        }
        if (station == null || routes.length() == 0) {
            return Gateway.error("000001", "未查询到相关线路");
        }
        return Gateway.ok().put("StationName", station).put("Routes", routes);
    }
}
