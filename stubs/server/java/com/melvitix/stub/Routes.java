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
 * The transactions a routed item sends (issue 5), from the server's own merchant, order and ticket data
 * (data/routes/*.json): 1022 ends the session of the user it names, QR1001 answers a scanned UnionPay
 * payment QR with its order, QR1000 opens an order at the merchant of a scanned merchant code, 1049 answers a
 * ticket. The users of data/routes/users.json join Accounts.USERS. A payment QR or merchant code answers only
 * a logged-in user (the LoginToken sent), with that user's cards.
 */
public final class Routes {

    /** The prefix of the payment QRs the server's orders carry. */
    static final String PAY_QR = "https://qr.95516.com/00010000/";

    static final List<JSONObject> MERCHANTS = new ArrayList<>();
    static final List<JSONObject> ORDERS = new ArrayList<>();
    static final List<JSONObject> TICKETS = new ArrayList<>();

    private Routes() {
    }

    static synchronized void register() throws Exception {
        load("users.json", Accounts.USERS);
        MERCHANTS.clear();
        load("merchants.json", MERCHANTS);
        ORDERS.clear();
        load("orders.json", ORDERS);
        TICKETS.clear();
        load("tickets.json", TICKETS);
        Gateway.TRANSACTIONS.put("1022", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return logout(request);
            }
        });
        Gateway.TRANSACTIONS.put("QR1001", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return payQr(request);
            }
        });
        Gateway.TRANSACTIONS.put("QR1000", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return merchantQr(request);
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

    /** The merchant's side: it opens an order of that amount and shows its payment QR, whose text this returns. */
    public static String merchantOrder(String merchantId, String amount) throws Exception {
        synchronized (ORDERS) {
            String txnNo = "T" + Accounts.digits(12);
            ORDERS.add(new JSONObject().put("TxnNo", txnNo).put("MerId", merchantId).put("TxnAmt", amount).put("Status", "0")
                    .put("QrCode", PAY_QR + txnNo));
            return PAY_QR + txnNo;
        }
    }

    /** The user whose session the request's LoginToken names, or null. */
    private static JSONObject sessionUser(Map<String, String> request) throws Exception {
        return Accounts.byToken(Gateway.decrypt(request.get("LoginToken")));
    }

    static JSONObject logout(Map<String, String> request) throws Exception {
        JSONObject user = sessionUser(request);
        if (user == null || !user.optString("Mobile").equals(request.get("Mobile"))) {
            return Gateway.error("000007", "登录已失效，请重新登录");
        }
        user.put("LoginToken", "");
        return Gateway.ok().put("RespMsg", "退出成功");
    }

    static JSONObject payQr(Map<String, String> request) throws Exception {
        JSONObject user = sessionUser(request);
        if (user == null) {
            return Gateway.error("000007", "登录已失效，请重新登录");
        }
        JSONObject order = find(ORDERS, "QrCode", request.get("QrCode"));
        if (order == null) {
            return Gateway.error("100101", "二维码无效或已过期");
        }
        if (!"0".equals(order.optString("Status"))) {
            return Gateway.error("100102", "该订单已支付");
        }
        return order(user, find(MERCHANTS, "MerId", order.getString("MerId")), order.getString("TxnNo"), order.getString("TxnAmt"));
    }

    static JSONObject merchantQr(Map<String, String> request) throws Exception {
        JSONObject user = sessionUser(request);
        if (user == null) {
            return Gateway.error("000007", "登录已失效，请重新登录");
        }
        JSONObject merchant = find(MERCHANTS, "QrCode", request.get("QrCode"));
        if (merchant == null) {
            return Gateway.error("100103", "无效的收款码");
        }
        String txnNo = "T" + Accounts.digits(12);
        synchronized (ORDERS) {
            ORDERS.add(new JSONObject().put("TxnNo", txnNo).put("MerId", merchant.getString("MerId")).put("TxnAmt", "").put("Status", "0"));
        }
        return order(user, merchant, txnNo, "");
    }

    /** An order's answer: the merchant, the amount ("" when the payer enters it) and the payer's cards. */
    private static JSONObject order(JSONObject user, JSONObject merchant, String txnNo, String amount) throws Exception {
        JSONArray cards = new JSONArray();
        if (!user.optString("ZytCardNo").isEmpty()) {
            cards.put(new JSONObject().put("cardNo", user.getString("ZytCardNo")).put("cardType", "ZYT"));
        }
        return Gateway.ok().put("TxnNo", txnNo).put("MerName", merchant.getString("MerName")).put("TxnAmt", amount)
                .put("PayeeComments", merchant.optString("PayeeComments")).put("AppUserCardList", cards);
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
