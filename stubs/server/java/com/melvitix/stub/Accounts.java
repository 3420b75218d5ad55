package com.melvitix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The stub server's users (starting from data/users.json) and the account transactions: 1000 issues the factor a
 * PIN is encrypted with, 1006 logs in (Type 0: mobile and password; Type 1: the stored login token).
 * The account screens' transactions, each checked against what the server keeps: 1005 sends an SMS code (kept per
 * mobile and type, written to the log; a run reads it with smsCode, acting as the phone), 1007 checks it, 1014 and
 * 1001 register, 1011 resets and 1003 changes the login password, 1008 sets, 1004 changes, 1012 + 1013 reset the trade
 * PIN, 1015 switches small password-free pay, 1024 lifts the loss report, 1025 verifies the real name against the
 * identity records of data/realname.json, 1031 takes the two ID photos, 1032 answers the wallet balance. A passed
 * code check (1007, 1012, 1014) lets the step after it (1011, 1013, 1001) go once.
 */
public final class Accounts {

    /** Fields of a user that a login answer carries. */
    private static final String[] ANSWERED = {"UserId", "Mobile", "UserName", "RealLevel", "InviteCode", "InviteCodeSum", "ZytCardNo",
            "PayPinFlag", "UserStatus", "FreePayFlag"};

    static final List<JSONObject> USERS = new ArrayList<>();
    /** Factors handed out by 1000, newest last. */
    static final List<String> FACTORS = new ArrayList<>();
    /** SMS codes sent, by mobile + "/" + type. */
    private static final Map<String, String> CODES = new HashMap<>();
    /** Mobile + "/" + type of the code checks passed and not yet used. */
    private static final Set<String> VERIFIED = new HashSet<>();
    private static JSONArray identities;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static synchronized void register() throws Exception {
        USERS.clear();
        CODES.clear();
        VERIFIED.clear();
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
        identities = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DATA, "realname.json").toPath()), StandardCharsets.UTF_8));
        Gateway.TRANSACTIONS.put("1005", Accounts::sendCode);
        Gateway.TRANSACTIONS.put("1007", Accounts::checkCode);
        Gateway.TRANSACTIONS.put("1014", Accounts::checkRegistration);
        Gateway.TRANSACTIONS.put("1001", Accounts::registerUser);
        Gateway.TRANSACTIONS.put("1011", Accounts::resetLoginPin);
        Gateway.TRANSACTIONS.put("1003", Accounts::changeLoginPin);
        Gateway.TRANSACTIONS.put("1008", Accounts::setPayPin);
        Gateway.TRANSACTIONS.put("1004", Accounts::changePayPin);
        Gateway.TRANSACTIONS.put("1012", Accounts::checkPayPinReset);
        Gateway.TRANSACTIONS.put("1013", Accounts::resetPayPin);
        Gateway.TRANSACTIONS.put("1015", Accounts::setFreePay);
        Gateway.TRANSACTIONS.put("1024", Accounts::liftLoss);
        Gateway.TRANSACTIONS.put("1025", Accounts::verifyRealName);
        Gateway.TRANSACTIONS.put("1031", Accounts::verifyPhotos);
        Gateway.TRANSACTIONS.put("1032", request -> {
            JSONObject user = byToken(request);
            return user == null ? loggedOut() : Gateway.ok().put("Balance", user.optString("Balance"));
        });
    }

    /** The SMS code last sent to a mobile for a type, or null: how a run reads its phone. */
    public static synchronized String smsCode(String mobile, String type) {
        return CODES.get(mobile + "/" + type);
    }

    /** 1005: a new six-digit code for Mobile and Type; Type 100 (register) wants a new mobile, the others a user's. */
    static synchronized JSONObject sendCode(Map<String, String> request) throws Exception {
        String mobile = request.get("Mobile");
        String type = request.get("Type");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Gateway.error("000010", "手机号码格式不正确");
        } else if ("100".equals(type) && byMobile(mobile) != null) {
            return Gateway.error("000011", "该手机号已注册");
        } else if (!"100".equals(type) && byMobile(mobile) == null) {
            return Gateway.error("000012", "该手机号未注册");
        }
        String code = digits(6);
        CODES.put(mobile + "/" + type, code);
        System.out.println("[stub sms] " + mobile + " type " + type + ": " + code);
        return Gateway.ok();
    }

    /** Null when the code sent for the mobile and type is the one given (and uses it up), else the error. */
    private static JSONObject wrongCode(Map<String, String> request) {
        String key = request.get("Mobile") + "/" + request.get("Type");
        String code = CODES.get(key);
        if (code == null) {
            return Gateway.error("000013", "请先获取短信验证码");
        } else if (!code.equals(request.get("VerificationCode"))) {
            return Gateway.error("000014", "短信验证码错误");
        }
        CODES.remove(key);
        return null;
    }

    /** 1007: checks the code; the step after it may then go. */
    static synchronized JSONObject checkCode(Map<String, String> request) throws Exception {
        JSONObject error = wrongCode(request);
        if (error != null) {
            return error;
        }
        VERIFIED.add(request.get("Mobile") + "/" + request.get("Type"));
        return Gateway.ok();
    }

    /** 1014: the first step of registering: a new mobile, its code and, when given, an invite code a user has. */
    static synchronized JSONObject checkRegistration(Map<String, String> request) throws Exception {
        String invite = request.get("InviteCode");
        if (byMobile(request.get("Mobile")) != null) {
            return Gateway.error("000011", "该手机号已注册");
        } else if (invite != null && !invite.isEmpty() && byField("InviteCode", invite) == null) {
            return Gateway.error("000015", "邀请码不存在");
        }
        return checkCode(request);
    }

    /** 1001: makes the user whose mobile passed 1014, with the login password; the inviter counts one more. */
    static synchronized JSONObject registerUser(Map<String, String> request) throws Exception {
        String mobile = request.get("Mobile");
        String pin = plain(request.get("LoginPin"));
        if (!VERIFIED.remove(mobile + "/100") || byMobile(mobile) != null) {
            return Gateway.error("000016", "请先验证手机号");
        } else if (pin == null) {
            return Gateway.error("000017", "登录密码不符合要求");
        }
        JSONObject inviter = byField("InviteCode", request.get("InviteCode"));
        if (inviter != null) {
            inviter.put("InviteCodeSum", String.valueOf(Integer.parseInt(inviter.optString("InviteCodeSum", "0")) + 1));
        }
        int userId = 10001;
        for (JSONObject user : USERS) {
            userId = Math.max(userId, Integer.parseInt(user.getString("UserId")) + 1);
        }
        USERS.add(new JSONObject().put("UserId", String.valueOf(userId)).put("Mobile", mobile).put("LoginPin", pin)
                .put("UserName", "").put("RealLevel", "0").put("InviteCode", "IV" + digits(6)).put("InviteCodeSum", "0")
                .put("ZytCardNo", "").put("PayPinFlag", "0").put("PayPin", "").put("UserStatus", "0").put("FreePayFlag", "0")
                .put("LoginToken", "").put("IdCode", "").put("Balance", "0.00"));
        return Gateway.ok();
    }

    /** 1011: the new login password of the mobile that passed 1007 for Type 103; its sessions end. */
    static synchronized JSONObject resetLoginPin(Map<String, String> request) throws Exception {
        JSONObject user = byMobile(request.get("Mobile"));
        String pin = plain(request.get("LoginPin"));
        if (user == null || !VERIFIED.remove(request.get("Mobile") + "/103")) {
            return Gateway.error("000016", "请先验证手机号");
        } else if (pin == null) {
            return Gateway.error("000017", "登录密码不符合要求");
        }
        user.put("LoginPin", pin).put("LoginToken", "");
        return Gateway.ok();
    }

    /** 1003: the logged-in user's login password, old for new; the session ends. */
    static synchronized JSONObject changeLoginPin(Map<String, String> request) throws Exception {
        JSONObject user = byToken(request);
        String pin = plain(request.get("NewLoginPin"));
        if (user == null) {
            return loggedOut();
        } else if (!Pins.matches(request.get("OldLoginPin"), user.optString("LoginPin"))) {
            return Gateway.error("000004", "原登录密码错误");
        } else if (pin == null) {
            return Gateway.error("000017", "登录密码不符合要求");
        }
        user.put("LoginPin", pin).put("LoginToken", "");
        return Gateway.ok();
    }

    /** 1008: the first trade PIN of the logged-in user. */
    static synchronized JSONObject setPayPin(Map<String, String> request) throws Exception {
        JSONObject user = byToken(request);
        String pin = plain(request.get("PayPin"));
        if (user == null) {
            return loggedOut();
        } else if ("1".equals(user.optString("PayPinFlag"))) {
            return Gateway.error("000018", "交易密码已设置");
        } else if (pin == null || !pin.matches("\\d{6}")) {
            return Gateway.error("000019", "交易密码须为6位数字");
        }
        user.put("PayPin", pin).put("PayPinFlag", "1");
        return Gateway.ok().put("PayPinFlag", "1");
    }

    /** 1004: the logged-in user's trade PIN, old for new. */
    static synchronized JSONObject changePayPin(Map<String, String> request) throws Exception {
        JSONObject user = byToken(request);
        String pin = plain(request.get("NewPayPin"));
        if (user == null) {
            return loggedOut();
        } else if (!Pins.matches(request.get("OldPayPin"), user.optString("PayPin"))) {
            return Gateway.error("000005", "原交易密码错误");
        } else if (pin == null || !pin.matches("\\d{6}")) {
            return Gateway.error("000019", "交易密码须为6位数字");
        }
        user.put("PayPin", pin);
        return Gateway.ok();
    }

    /** 1012: before a trade PIN reset: the code of Type 102 and the user's ID number and name. */
    static synchronized JSONObject checkPayPinReset(Map<String, String> request) throws Exception {
        JSONObject user = byMobile(request.get("Mobile"));
        if (user == null || !user.optString("IdCode").equalsIgnoreCase(request.get("IdCode"))
                || !user.optString("UserName").equals(request.get("UserName"))) {
            return Gateway.error("000020", "身份信息与账户不符");
        }
        return checkCode(request);
    }

    /** 1013: the new trade PIN of the logged-in user, once 1012 passed for its mobile. */
    static synchronized JSONObject resetPayPin(Map<String, String> request) throws Exception {
        JSONObject user = byToken(request);
        String pin = plain(request.get("PayPin"));
        if (user == null) {
            return loggedOut();
        } else if (!VERIFIED.remove(user.optString("Mobile") + "/102")) {
            return Gateway.error("000016", "请先验证身份信息");
        } else if (pin == null || !pin.matches("\\d{6}")) {
            return Gateway.error("000019", "交易密码须为6位数字");
        }
        user.put("PayPin", pin).put("PayPinFlag", "1");
        return Gateway.ok();
    }

    /** 1015: small password-free pay on (FreePayFlag 1, with the trade PIN) or off (0). */
    static synchronized JSONObject setFreePay(Map<String, String> request) throws Exception {
        JSONObject user = byToken(request);
        String flag = request.get("FreePayFlag");
        if (user == null) {
            return loggedOut();
        } else if (!"0".equals(flag) && !"1".equals(flag)) {
            return Gateway.error("000021", "免密标志不正确");
        } else if ("1".equals(flag) && !Pins.matches(request.get("PayPin"), user.optString("PayPin"))) {
            return Gateway.error("000005", "交易密码错误");
        }
        user.put("FreePayFlag", flag);
        return Gateway.ok().put("FreePayFlag", flag);
    }

    /** 1024: lifts the loss report of the mobile's account, with its code of Type 101, ID number and name. */
    static synchronized JSONObject liftLoss(Map<String, String> request) throws Exception {
        JSONObject user = byMobile(request.get("Mobile"));
        if (user == null || !user.optString("IdCode").equalsIgnoreCase(request.get("IdCode"))
                || !user.optString("UserName").equals(request.get("UserName"))) {
            return Gateway.error("000020", "身份信息与账户不符");
        } else if (!"1".equals(user.optString("UserStatus"))) {
            return Gateway.error("000022", "账户未挂失，无需解挂");
        }
        JSONObject error = wrongCode(request);
        if (error != null) {
            return error;
        }
        user.put("UserStatus", "0");
        return Gateway.ok().put("UserStatus", "0");
    }

    /** 1025: the logged-in user's real name: surname + name, ID number, bank card and its mobile must be one identity record. */
    static synchronized JSONObject verifyRealName(Map<String, String> request) throws Exception {
        JSONObject user = byToken(request);
        if (user == null) {
            return loggedOut();
        }
        String name = request.getOrDefault("Xing", "") + request.getOrDefault("UserName", "");
        for (int i = 0; i < identities.length(); i++) {
            JSONObject identity = identities.getJSONObject(i);
            if (identity.getString("IdCode").equalsIgnoreCase(request.get("IdCode")) && identity.getString("Name").equals(name)
                    && identity.getString("AccNo").equals(request.get("AccNo")) && identity.getString("Mobile").equals(request.get("Mobile"))) {
                JSONObject holder = byField("IdCode", identity.getString("IdCode"));
                if (holder != null && holder != user) {
                    return Gateway.error("000023", "该证件已被其他账户认证");
                }
                user.put("RealLevel", "1").put("UserName", name).put("IdCode", identity.getString("IdCode"));
                return Gateway.ok().put("RealLevel", "1").put("UserName", name);
            }
        }
        return Gateway.error("000024", "身份信息与银行卡信息不符");
    }

    /** 1031: advanced real name: a real-named user sends the two sides of the ID card as Base64 images. */
    static synchronized JSONObject verifyPhotos(Map<String, String> request) throws Exception {
        JSONObject user = byToken(request);
        if (user == null) {
            return loggedOut();
        } else if ("0".equals(user.optString("RealLevel"))) {
            return Gateway.error("000025", "请先完成实名认证");
        } else if (!isImage(request.get("FrontView")) || !isImage(request.get("BackView"))) {
            return Gateway.error("000026", "身份证照片无法识别");
        }
        user.put("RealLevel", "2");
        return Gateway.ok().put("RealLevel", "2");
    }

    private static boolean isImage(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** What a password or PIN ciphertext was typed as: decoded with the newest factor that gives letters and digits. */
    static String plain(String hex) throws Exception {
        if (hex == null || hex.isEmpty() || !hex.matches("[0-9A-F]+")) {
            return null;
        }
        synchronized (FACTORS) {
            for (int i = FACTORS.size() - 1; i >= 0; i--) {
                String text = Pins.decode(hex, FACTORS.get(i));
                if (text.matches("[0-9A-Za-z]{6,16}")) {
                    return text;
                }
            }
        }
        return null;
    }

    /** The user of the request's LoginToken, or null. */
    static JSONObject byToken(Map<String, String> request) throws Exception {
        String sent = request.get("LoginToken");
        return sent == null || sent.isEmpty() ? null : byToken(Gateway.decrypt(sent));
    }

    static JSONObject loggedOut() {
        return Gateway.error("000007", "登录已失效，请重新登录");
    }

    static JSONObject byField(String name, String value) {
        for (JSONObject user : USERS) {
            if (value != null && !value.isEmpty() && user.optString(name).equals(value)) {
                return user;
            }
        }
        return null;
    }

    static JSONObject login(Map<String, String> request) throws Exception {
        JSONObject user;
        if ("1".equals(request.get("Type"))) {
            user = byToken(request);
            if (user == null) {
                return loggedOut();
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
