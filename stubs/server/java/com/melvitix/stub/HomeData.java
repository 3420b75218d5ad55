package com.melvitix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the home page's floors ask the server, answered from the users' accounts (data/accounts.json: per UserId the
 * accounts and their entries). The Chart floor's two queries come to the gateway without a TransCode: without an
 * AccountNo they ask for the user's accounts, with one for that account's monthly income and expense. The RichText
 * floor's Interface is a path after /apigate/appTrans.do (here /account/balances: each account with its balance).
 * The user is the one whose login token the request carries.
 */
public final class HomeData {

    static JSONObject accounts;

    private HomeData() {
    }

    static synchronized void register(HttpServer gateway) throws Exception {
        accounts = new JSONObject(new String(Files.readAllBytes(new File(StubServer.DATA, "accounts.json").toPath()), StandardCharsets.UTF_8));
        Gateway.TRANSACTIONS.put(null, new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return request.containsKey("AccountNo") ? months(request) : accountList(request);
            }
        });
        gateway.createContext("/apigate/appTrans.do/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject answer;
                try {
                    answer = anInterface(exchange.getRequestURI().getPath().substring("/apigate/appTrans.do".length()), Gateway.fields(exchange));
                } catch (Exception e) {
                    answer = Gateway.error("999999", "服务器处理异常:" + e);
                } finally {
                    exchange.getRequestBody().close();
                }
                try {
                    StubServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** A RichText Interface: signed like a transaction; /account/balances lists the user's accounts with balances. */
    static JSONObject anInterface(String path, Map<String, String> fields) throws Exception {
        String signature = fields.remove("ReqSignature");
        if (signature == null || !Gateway.decrypt(signature).equalsIgnoreCase(Gateway.signatureOf(fields))) {
            return Gateway.error("000098", "报文签名验证失败");
        }
        if (!path.equals("/account/balances")) {
            return Gateway.error("000099", "不支持的接口:" + path);
        }
        JSONArray mine = accountsOf(fields);
        if (mine == null) {
            return Accounts.loggedOut();
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject account = mine.getJSONObject(i);
            BigDecimal balance = BigDecimal.ZERO;
            JSONArray entries = account.getJSONArray("Entries");
            for (int j = 0; j < entries.length(); j++) {
                balance = balance.add(new BigDecimal(entries.getJSONObject(j).getString("Amount")));
            }
            list.put(new JSONObject().put("AccountNo", account.getString("AccountNo")).put("BankAcType", account.getString("BankAcType"))
                    .put("Balance", balance.setScale(2).toPlainString()));
        }
        return Gateway.ok().put("List", list);
    }

    static JSONObject accountList(Map<String, String> request) throws Exception {
        JSONArray mine = accountsOf(request);
        if (mine == null) {
            return Accounts.loggedOut();
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject account = mine.getJSONObject(i);
            list.put(new JSONObject().put("BankAcType", account.getString("BankAcType")).put("AccountNo", account.getString("AccountNo")));
        }
        return Gateway.ok().put("List", list);
    }

    /** Income and expense per month (SubDate yyyyMM, oldest first) of one of the user's accounts. */
    static JSONObject months(Map<String, String> request) throws Exception {
        JSONArray mine = accountsOf(request);
        if (mine == null) {
            return Accounts.loggedOut();
        }
        for (int i = 0; i < mine.length(); i++) {
            JSONObject account = mine.getJSONObject(i);
            if (account.getString("AccountNo").equals(request.get("AccountNo"))) {
                Map<String, BigDecimal[]> byMonth = new TreeMap<>();
                JSONArray entries = account.getJSONArray("Entries");
                for (int j = 0; j < entries.length(); j++) {
                    JSONObject entry = entries.getJSONObject(j);
                    BigDecimal amount = new BigDecimal(entry.getString("Amount"));
                    BigDecimal[] sums = byMonth.computeIfAbsent(entry.getString("Date").substring(0, 6),
                            k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                    sums[amount.signum() >= 0 ? 0 : 1] = sums[amount.signum() >= 0 ? 0 : 1].add(amount.abs());
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<String, BigDecimal[]> month : byMonth.entrySet()) {
                    list.put(new JSONObject().put("SubDate", month.getKey()).put("InCome", month.getValue()[0].setScale(2).toPlainString())
                            .put("ExPand", month.getValue()[1].setScale(2).toPlainString()));
                }
                return Gateway.ok().put("List", list);
            }
        }
        return Gateway.error("000002", "账户不存在");
    }

    /** The accounts of the user whose login token the request carries; null when it names none. */
    static JSONArray accountsOf(Map<String, String> request) throws Exception {
        JSONObject user = Accounts.byToken(request);
        return user == null ? null : accounts.optJSONArray(user.getString("UserId"));
    }

    /** The other side's view of a user's current login token (what the app stores after a login, less its "1"). */
    public static String loginToken(String mobile) {
        return Accounts.byMobile(mobile).optString("LoginToken");
    }
}
