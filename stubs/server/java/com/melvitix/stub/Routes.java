package com.melvitix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The transactions a routed item sends, from the server's own merchant and ticket data (data/routes/*.json):
 * 1022 ends the session of the user it names, 1049 answers a ticket. The users of data/routes/users.json join
 * Accounts.USERS. Scanned payment QRs and merchant codes (QR1001, QR1000) are Payments'.
 */
public final class Routes {

    static final List<JSONObject> MERCHANTS = new ArrayList<>();
    static final List<JSONObject> TICKETS = new ArrayList<>();

    private Routes() {
    }

    static synchronized void register() throws Exception {
        load("users.json", Accounts.USERS);
        MERCHANTS.clear();
        load("merchants.json", MERCHANTS);
        TICKETS.clear();
        load("tickets.json", TICKETS);
        Gateway.TRANSACTIONS.put("1022", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return logout(request);
            }
        });
        Gateway.TRANSACTIONS.put("1049", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return ticket(request);
            }
        });
    }

    private static void load(String name, List<JSONObject> into) throws Exception {
        JSONArray items = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DATA, "routes/" + name).toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < items.length(); i++) {
            into.add(items.getJSONObject(i));
        }
    }

    static JSONObject logout(Map<String, String> request) throws Exception {
        JSONObject user = Accounts.byToken(request);
        if (user == null || !user.optString("Mobile").equals(request.get("Mobile"))) {
            return Accounts.loggedOut();
        }
        user.put("LoginToken", "");
        return Gateway.ok().put("RespMsg", "退出成功");
    }

    static JSONObject ticket(Map<String, String> request) throws Exception {
        JSONObject ticket = find(TICKETS, "Ticketid", request.get("Ticketid"));
        if (ticket == null) {
            return Gateway.error("100104", "票券不存在");
        }
        if (!"0".equals(ticket.optString("Status"))) {
            return Gateway.error("100105", "票券已核销");
        }
        return Gateway.ok().put("Amountmoney", ticket.getString("Amountmoney")).put("Tickettype", ticket.getString("Tickettype"))
                .put("Describe", ticket.getString("Describe")).put("Mername", find(MERCHANTS, "MerId", ticket.getString("MerId")).getString("MerName"));
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        synchronized (items) {
            for (JSONObject item : items) {
                if (item.optString(key).equals(value)) {
                    return item;
                }
            }
        }
        return null;
    }
}
