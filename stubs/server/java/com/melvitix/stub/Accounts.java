package com.melvitix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stub server's users (starting from data/users.json) and the account transactions: 1000 issues the factor a
 * PIN is encrypted with, 1006 logs in (Type 0: mobile and password; Type 1: the stored login token).
 */
public final class Accounts {

    /** Fields of a user that a login answer carries. */
    private static final String[] ANSWERED = {"UserId", "Mobile", "UserName", "RealLevel", "InviteCode", "InviteCodeSum", "ZytCardNo",
            "PayPinFlag", "UserStatus", "FreePayFlag"};

    static final List<JSONObject> USERS = new ArrayList<>();
    /** Factors handed out by 1000, newest last. */
    static final List<String> FACTORS = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static synchronized void register() throws Exception {
        USERS.clear();
        JSONArray users = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DATA, "users.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < users.length(); i++) {
            USERS.add(users.getJSONObject(i));
        }
        Gateway.TRANSACTIONS.put("1000", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                String factor = digits(16);
                synchronized (FACTORS) {
                    FACTORS.add(factor);
                }
                return Gateway.ok().put("TransCode", factor);
            }
        });
        Gateway.TRANSACTIONS.put("1006", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return login(request);
            }
        });
    }

    static JSONObject login(Map<String, String> request) throws Exception {
        JSONObject user;
        if ("1".equals(request.get("Type"))) {
            user = byToken(Gateway.decrypt(request.get("LoginToken")));
            if (user == null) {
                return Gateway.error("000007", "登录已失效，请重新登录");
            }
        } else {
            user = byMobile(request.get("Mobile"));
            if (user == null || !Pins.matches(request.get("LoginPin"), user.optString("LoginPin"))) {
                return Gateway.error("000001", "手机号或密码错误");
            }
            user.put("LoginToken", digits(8));
        }
        JSONObject answer = Gateway.ok();
        for (String name : ANSWERED) {
            answer.put(name, user.optString(name));
        }
        return answer.put("LoginToken", Gateway.encryptPrivate(user.getString("LoginToken")));
    }

    /** The app stores the token it was given with "1" appended and sends that back. */
    static JSONObject byToken(String sent) {
        for (JSONObject user : USERS) {
            String token = user.optString("LoginToken");
            if (!token.isEmpty() && sent.equals(token + "1")) {
                return user;
            }
        }
        return null;
    }

    static JSONObject byMobile(String mobile) {
        for (JSONObject user : USERS) {
            if (user.optString("Mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    static String digits(int count) {
        StringBuilder digits = new StringBuilder();
        digits.append(1 + RANDOM.nextInt(9));
        while (digits.length() < count) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
