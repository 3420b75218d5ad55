package com.melvitix.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The update server's version check (/clients/versionupdate): compares the client's `clientversionid` with the
 * version the server publishes (data/version.json) and answers "up to date" or the newer version's data.
 */
public final class Updates {

    /** The version the server publishes now; a test acts as the publisher through {@link #publish}. */
    private static JSONObject published;

    private Updates() {
    }

    /** Publishes a version: its id, whether the client may put it off ("1" lets it, "0" doesn't) and its hint. */
    public static synchronized void publish(int versionId, String forceUpdate, String hint) throws Exception {
        published = new JSONObject(new String(Files.readAllBytes(new File(StubServer.DATA, "version.json").toPath()), StandardCharsets.UTF_8))
                .put("ClientVersionId", String.valueOf(versionId)).put("ForceUpdate", forceUpdate).put("HintMessage", hint);
    }

    /** Goes back to the version of data/version.json. */
    static synchronized void forget() {
        published = null;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            if (published == null) {
                published = new JSONObject(new String(Files.readAllBytes(new File(StubServer.DATA, "version.json").toPath()), StandardCharsets.UTF_8));
            }
            String query = exchange.getRequestURI().getQuery();
            int client = -1;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("clientversionid=")) {
                    client = Integer.parseInt(pair.substring("clientversionid=".length()));
                }
            }
            if (client < 0) {
                answer = new JSONObject().put("Code", "400").put("Message", "缺少客户端版本号");
            } else if (client >= published.getInt("ClientVersionId")) {
                answer = new JSONObject().put("Code", "200").put("Message", "已是最新版本").put("ClientUpdate", "1");
            } else {
                answer = new JSONObject(published.toString()).put("Code", "200").put("ClientUpdate", "0");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
