package com.melvitix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The payment side of the gateway, over the users of Accounts (the caller is the user whose LoginToken the request
 * carries) and the data files under data/payments: each user's cards with their balances (cards.json), the merchants
 * with their payment QR codes, fixed amounts and discounts (merchants.json) and the coupons (coupons.json).
 * <ul>
 * <li>QR1000 issues a bus-ride (QrConsumeType 1) or pay code (0) for one of the user's cards. A card marked CodePin
 * gets a locked code and CheckPin 1 until the request carries the right PayPin; a card marked CheckToken (not yet
 * opened for QR payment) gets CheckToken 1 and the UnionPay page (Html) for the pay code. With a QrCode instead,
 * QR1000 reads a merchant's static code and opens an order (TxnNo, MerName, TxnAmt, PayeeComments, cards).</li>
 * <li>QR1005 answers the state of a code (AddStatus 0 unused, 1 waiting for the user, 2 paid, 3 failed; with 1,
 * CheckPin 0 asks for the PIN and 1 only for a confirmation); QR1006 confirms the waiting payment (UpReserved),
 * with the PayPin when asked, and debits the card.</li>
 * <li>QR1001 reads a scanned UnionPay merchant QR and opens an order; QR1002 checks an amount and card against it
 * (discount, CheckPin, CheckToken); QR1003 pays it, with the PayPin when QR1002 asked for it.</li>
 * <li>UP1004 tells whether the card a UnionPay page was opened for is now open; 1047 answers a coupon's state.</li>
 * </ul>
 * A run acts as the merchant through {@link #chargeCode} and {@link #writeOffCoupon}.
 */
public final class Payments {

    /** Above this a pay code always needs the PIN; at or under it a user with FreePayFlag 1 only confirms. */
    static final BigDecimal FREE_LIMIT = new BigDecimal("50.00");
    /** A pay code's single-payment limit ("单笔限额200元"). */
    static final BigDecimal SINGLE_LIMIT = new BigDecimal("200.00");

    static final Map<String, JSONArray> CARDS = new HashMap<>();
    static final Map<String, JSONObject> MERCHANTS = new HashMap<>();
    static final Map<String, JSONObject> COUPONS = new HashMap<>();
    /** Codes by QrNo: user, card, type, state, the waiting payment. */
    static final Map<String, JSONObject> CODES = new HashMap<>();
    /** Merchant orders by TxnNo, and the UnionPay pages by OrderId. */
    static final Map<String, JSONObject> ORDERS = new HashMap<>();
    static final Map<String, JSONObject> UNION_ORDERS = new HashMap<>();

    private Payments() {
    }

    static synchronized void register() throws Exception {
        for (Map<?, ?> state : new Map<?, ?>[] {CARDS, MERCHANTS, COUPONS, CODES, ORDERS, UNION_ORDERS}) {
            state.clear();
        }
        JSONObject cards = new JSONObject(read("cards.json"));
        for (Iterator<String> users = cards.keys(); users.hasNext(); ) {
            String userId = users.next();
            CARDS.put(userId, cards.getJSONArray(userId));
        }
        JSONArray merchants = new JSONArray(read("merchants.json"));
        for (int i = 0; i < merchants.length(); i++) {
            MERCHANTS.put(merchants.getJSONObject(i).getString("MerId"), merchants.getJSONObject(i));
        }
        JSONArray coupons = new JSONArray(read("coupons.json"));
        for (int i = 0; i < coupons.length(); i++) {
            COUPONS.put(coupons.getJSONObject(i).getString("Ticketid"), coupons.getJSONObject(i));
        }
        put("QR1000", request -> {
            JSONObject user = Accounts.byToken(request);
            return user == null ? Accounts.loggedOut() : request.containsKey("QrCode") ? scanStatic(user, request) : issueCode(user, request);
        });
        put("QR1005", request -> {
            JSONObject user = Accounts.byToken(request);
            return user == null ? Accounts.loggedOut() : codeStatus(user, request);
        });
        put("QR1006", request -> {
            JSONObject user = Accounts.byToken(request);
            return user == null ? Accounts.loggedOut() : confirmCode(user, request);
        });
        put("QR1001", request -> {
            JSONObject user = Accounts.byToken(request);
            return user == null ? Accounts.loggedOut() : scanUnionPay(user, request);
        });
        put("QR1002", request -> {
            JSONObject user = Accounts.byToken(request);
            return user == null ? Accounts.loggedOut() : checkOrder(user, request);
        });
        put("QR1003", request -> {
            JSONObject user = Accounts.byToken(request);
            return user == null ? Accounts.loggedOut() : payOrder(user, request);
        });
        put("UP1004", request -> {
            JSONObject user = Accounts.byToken(request);
            return user == null ? Accounts.loggedOut() : unionPayResult(user, request);
        });
        put("1047", request -> {
            JSONObject user = Accounts.byToken(request);
            return user == null ? Accounts.loggedOut() : couponState(user, request);
        });
    }

    private static void put(String code, Gateway.Transaction transaction) {
        Gateway.TRANSACTIONS.put(code, request -> {
            synchronized (Payments.class) {
                return transaction.answer(request);
            }
        });
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(StubServer.DATA, "payments/" + name).toPath()), StandardCharsets.UTF_8);
    }

    static JSONObject card(JSONObject user, String cardNo) throws Exception {
        JSONArray cards = CARDS.get(user.getString("UserId"));
        for (int i = 0; cards != null && cardNo != null && i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("cardNo").equals(cardNo)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's cards as the app lists them: [{cardNo, cardType}], the wallet first. */
    private static JSONArray cardList(JSONObject user, boolean busOnly) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray cards = CARDS.get(user.getString("UserId"));
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (!busOnly || "1".equals(card.optString("BusCard"))) {
                list.put(new JSONObject().put("cardNo", card.getString("cardNo")).put("cardType", card.getString("cardType")));
            }
        }
        return list;
    }

    // ---- codes shown by the app (QR1000, QR1005, QR1006) ----

    private static JSONObject issueCode(JSONObject user, Map<String, String> request) throws Exception {
        String type = request.get("QrConsumeType");
        boolean bus = "1".equals(type);
        if (!bus && !"0".equals(type)) {
            return Gateway.error("100001", "不支持的二维码类型");
        }
        JSONObject card = card(user, request.get("CardNo"));
        if (card == null) {
            return Gateway.error("100002", "付款卡不存在，请重新选择");
        }
        if (bus && !"1".equals(card.optString("BusCard"))) {
            return Gateway.error("100003", "该卡暂不支持刷码乘车");
        }
        JSONObject answer = Gateway.ok().put("CheckPin", "0").put("CheckToken", "0");
        if (!bus && "1".equals(card.optString("CheckToken"))) {
            return unionPayPage(user, card, answer.put("CheckToken", "1").put("RespMsg", "该卡尚未开通银联二维码支付，请先完成银联验证"));
        }
        String payPin = request.get("PayPin");
        boolean locked = "1".equals(card.optString("CodePin")) && payPin == null;
        if (payPin != null && !Pins.matches(payPin, user.optString("PayPin"))) {
            return Gateway.error("100004", "交易密码错误");
        }
        String qrNo = "62" + Accounts.digits(17);
        CODES.put(qrNo, new JSONObject().put("UserId", user.getString("UserId")).put("CardNo", card.getString("cardNo"))
                .put("Bus", bus).put("Locked", locked).put("AddStatus", "0"));
        JSONArray cards = cardList(user, bus);
        if (!bus) {
            cards.put(new JSONObject().put("cardNo", "其它").put("cardType", ""));
        }
        return answer.put("QrNo", qrNo).put("CheckPin", locked ? "1" : "0").put("CardNoList", cards);
    }

    private static JSONObject unionPayPage(JSONObject user, JSONObject card, JSONObject answer) throws Exception {
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Accounts.digits(6);
        String time = orderId.substring(0, 14);
        UNION_ORDERS.put(orderId, new JSONObject().put("UserId", user.getString("UserId")).put("CardNo", card.getString("cardNo")).put("TxnTime", time));
        String html = "<html><head><meta charset=\"utf-8\"><title>银联在线验证</title></head><body>"
                + "<h3>开通银联二维码支付</h3><p>卡号：" + mask(card.getString("cardNo")) + "</p>"
                + "<form method=\"post\" action=\"http://app.transit.example:1333/apigate/ReturnMerchantReceive.do\">"
                + "<input type=\"hidden\" name=\"OrderId\" value=\"" + orderId + "\"/>"
                + "<input type=\"hidden\" name=\"TxnTime\" value=\"" + time + "\"/>"
                + "短信验证码：<input name=\"SmsCode\"/><input type=\"submit\" value=\"确认开通\"/></form></body></html>";
        return answer.put("OrderId", orderId).put("TxnTime", time).put("Html", html);
    }

    private static String mask(String cardNo) {
        return cardNo.length() < 8 ? cardNo : cardNo.substring(0, 4) + " **** " + cardNo.substring(cardNo.length() - 4);
    }

    private static JSONObject userCode(JSONObject user, String qrNo) throws Exception {
        JSONObject code = qrNo == null ? null : CODES.get(qrNo);
        return code != null && code.getString("UserId").equals(user.getString("UserId")) ? code : null;
    }

    private static JSONObject codeStatus(JSONObject user, Map<String, String> request) throws Exception {
        JSONObject code = userCode(user, request.get("QrNo"));
        if (code == null) {
            return Gateway.error("100005", "付款码不存在，请刷新");
        }
        JSONObject answer = Gateway.ok().put("AddStatus", code.getString("AddStatus")).put("CheckPin", code.optString("CheckPin"))
                .put("TxnAmt", code.optString("TxnAmt")).put("MerName", code.optString("MerName")).put("UpReserved", code.optString("UpReserved"));
        return code.has("FailMsg") ? answer.put("RespMsg", code.getString("FailMsg")) : answer;
    }

    private static JSONObject confirmCode(JSONObject user, Map<String, String> request) throws Exception {
        JSONObject code = null;
        for (JSONObject c : CODES.values()) {
            if (c.optString("UpReserved").equals(request.get("UpReserved")) && c.getString("UserId").equals(user.getString("UserId"))) {
                code = c;
            }
        }
        if (code == null || !"1".equals(code.getString("AddStatus"))) {
            return Gateway.error("100006", "没有待确认的付款");
        }
        if ("0".equals(code.getString("CheckPin")) && !Pins.matches(request.get("PayPin"), user.optString("PayPin"))) {
            return Gateway.error("100004", "交易密码错误");
        }
        JSONObject card = card(user, code.getString("CardNo"));
        BigDecimal amount = new BigDecimal(code.getString("TxnAmt"));
        if (balance(card).compareTo(amount) < 0) {
            code.put("AddStatus", "3").put("FailMsg", "余额不足，支付失败");
            return Gateway.error("100007", "余额不足，支付失败");
        }
        card.put("Balance", balance(card).subtract(amount).toPlainString());
        code.put("AddStatus", "2");
        return Gateway.ok();
    }

    private static BigDecimal balance(JSONObject card) throws Exception {
        return new BigDecimal(card.getString("Balance")).setScale(2);
    }

    /**
     * The merchant side: a merchant's reader scans the text a code shows (a ride code carries the QrNo between three
     * digits on each side) and charges the amount. A ride fare is taken at once; a pay code waits for the user, who
     * only confirms (FreePayFlag 1, at most FREE_LIMIT) or gives the PIN. Answers as the merchant's terminal would.
     */
    public static synchronized JSONObject chargeCode(String scanned, String merId, String amount) throws Exception {
        JSONObject code = CODES.get(scanned);
        if (code == null && scanned.length() > 6) {
            code = CODES.get(scanned.substring(3, scanned.length() - 3));
            code = code != null && code.getBoolean("Bus") ? code : null;
        }
        JSONObject merchant = MERCHANTS.get(merId);
        if (code == null || merchant == null) {
            return Gateway.error("200001", "无效的付款码");
        }
        if (code.getBoolean("Locked") || !"0".equals(code.getString("AddStatus"))) {
            return Gateway.error("200002", "付款码不可用，请让用户刷新");
        }
        BigDecimal value = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (value.signum() <= 0 || (!code.getBoolean("Bus") && value.compareTo(SINGLE_LIMIT) > 0)) {
            return Gateway.error("200003", "金额超出范围");
        }
        JSONObject user = null;
        for (JSONObject u : Accounts.USERS) {
            user = u.getString("UserId").equals(code.getString("UserId")) ? u : user;
        }
        JSONObject card = card(user, code.getString("CardNo"));
        code.put("TxnAmt", value.toPlainString()).put("MerName", merchant.getString("MerName"));
        if (balance(card).compareTo(value) < 0) {
            code.put("AddStatus", "3").put("FailMsg", "余额不足，支付失败");
            return Gateway.error("200004", "余额不足");
        }
        if (code.getBoolean("Bus")) {
            card.put("Balance", balance(card).subtract(value).toPlainString());
            code.put("AddStatus", "2");
            return Gateway.ok();
        }
        boolean confirmOnly = "1".equals(user.optString("FreePayFlag")) && value.compareTo(FREE_LIMIT) <= 0;
        code.put("AddStatus", "1").put("CheckPin", confirmOnly ? "1" : "0").put("UpReserved", "UP" + Accounts.digits(12));
        return Gateway.ok().put("RespMsg", "等待用户确认");
    }

    // ---- merchant QR codes scanned by the app (QR1001, QR1000 with QrCode, QR1002, QR1003) ----

    private static JSONObject merchantByCode(String qrCode) {
        for (JSONObject merchant : MERCHANTS.values()) {
            if (merchant.optString("QrCode").equals(qrCode)) {
                return merchant;
            }
        }
        return null;
    }

    private static JSONObject openOrder(JSONObject user, String qrCode, boolean unionPay) throws Exception {
        JSONObject merchant = merchantByCode(qrCode);
        if (merchant == null || unionPay != qrCode.startsWith("https://qr.95516.com")) {
            return Gateway.error("100010", "无效的收款二维码");
        }
        String txnNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + Accounts.digits(12);
        ORDERS.put(txnNo, new JSONObject().put("UserId", user.getString("UserId")).put("MerId", merchant.getString("MerId"))
                .put("TxnAmt", merchant.optString("TxnAmt")).put("State", "open"));
        return Gateway.ok().put("TxnNo", txnNo).put("MerName", merchant.getString("MerName")).put("TxnAmt", merchant.optString("TxnAmt"))
                .put("PayeeComments", merchant.optString("PayeeComments")).put("AppUserCardList", cardList(user, false));
    }

    private static JSONObject scanUnionPay(JSONObject user, Map<String, String> request) throws Exception {
        return openOrder(user, String.valueOf(request.get("QrCode")), true);
    }

    private static JSONObject scanStatic(JSONObject user, Map<String, String> request) throws Exception {
        return openOrder(user, request.get("QrCode"), false);
    }

    private static JSONObject checkOrder(JSONObject user, Map<String, String> request) throws Exception {
        JSONObject order = ORDERS.get(request.get("TxnNo"));
        if (order == null || !order.getString("UserId").equals(user.getString("UserId")) || "paid".equals(order.getString("State"))) {
            return Gateway.error("100011", "订单不存在或已支付");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.get("TxnAmt")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return Gateway.error("100012", "金额格式不正确");
        }
        if (amount.signum() <= 0 || (!order.getString("TxnAmt").isEmpty() && amount.compareTo(new BigDecimal(order.getString("TxnAmt"))) != 0)) {
            return Gateway.error("100012", "金额与订单不符");
        }
        JSONObject card = card(user, request.get("CardNo"));
        if (card == null) {
            return Gateway.error("100002", "付款卡不存在，请重新选择");
        }
        JSONObject merchant = MERCHANTS.get(order.getString("MerId"));
        BigDecimal off = BigDecimal.ZERO.setScale(2);
        if (merchant.has("DiscountOver") && amount.compareTo(new BigDecimal(merchant.getString("DiscountOver"))) >= 0) {
            off = new BigDecimal(merchant.getString("DiscountOff"));
        }
        BigDecimal real = amount.subtract(off);
        boolean pin = !"1".equals(user.optString("FreePayFlag")) || real.compareTo(FREE_LIMIT) > 0;
        order.put("State", "checked").put("Amount", amount.toPlainString()).put("CardNo", card.getString("cardNo"))
                .put("OffstAmt", off.toPlainString()).put("RealTxnAmt", real.toPlainString()).put("CheckPin", pin ? "1" : "0");
        JSONObject answer = Gateway.ok().put("OffstAmt", off.toPlainString()).put("RealTxnAmt", real.toPlainString())
                .put("CheckPin", pin ? "1" : "0").put("CheckToken", "0");
        if ("1".equals(card.optString("CheckToken"))) {
            return unionPayPage(user, card, answer.put("CheckToken", "1").put("RespMsg", "该卡尚未开通银联二维码支付，请先完成银联验证"));
        }
        return answer;
    }

    private static JSONObject payOrder(JSONObject user, Map<String, String> request) throws Exception {
        JSONObject order = ORDERS.get(request.get("TxnNo"));
        JSONObject refusal = null;
        if (order == null || !order.getString("UserId").equals(user.getString("UserId")) || !"checked".equals(order.getString("State"))) {
            refusal = Gateway.error("100013", "订单状态不正确，请重新下单");
        } else if (!order.getString("CardNo").equals(request.get("CardNo"))
                || new BigDecimal(String.valueOf(request.get("TxnAmt"))).compareTo(new BigDecimal(order.getString("Amount"))) != 0) {
            refusal = Gateway.error("100014", "付款信息与预检不符");
        } else if ("1".equals(order.getString("CheckPin")) && !Pins.matches(request.get("PayPin"), user.optString("PayPin"))) {
            refusal = Gateway.error("100004", "交易密码错误");
        }
        JSONObject card = refusal == null ? card(user, order.getString("CardNo")) : null;
        BigDecimal real = order == null ? null : new BigDecimal(order.optString("RealTxnAmt", "0"));
        if (refusal == null && balance(card).compareTo(real) < 0) {
            refusal = Gateway.error("100007", "余额不足，支付失败");
        }
        if (refusal != null) {
            return refusal.put("OrigRespCode", refusal.getString("RespCode")).put("OrigRespMsg", refusal.getString("RespMsg"));
        }
        card.put("Balance", balance(card).subtract(real).toPlainString());
        order.put("State", "paid").put("PayerComments", String.valueOf(request.get("PayerComments")));
        return Gateway.ok().put("OrigRespCode", "000000").put("OrigRespMsg", "支付成功").put("TxnAmt", order.getString("Amount"))
                .put("OffstAmt", order.getString("OffstAmt")).put("RealTxnAmt", order.getString("RealTxnAmt"))
                .put("MerchantName", MERCHANTS.get(order.getString("MerId")).getString("MerName"));
    }

    private static JSONObject unionPayResult(JSONObject user, Map<String, String> request) throws Exception {
        JSONObject order = UNION_ORDERS.get(request.get("OrigMerchantSeq"));
        if (order == null || !order.getString("UserId").equals(user.getString("UserId")) || !order.getString("TxnTime").equals(request.get("OrigTransTime"))) {
            return Gateway.error("100020", "查询的银联订单不存在");
        }
        JSONObject card = card(user, order.getString("CardNo"));
        return "1".equals(card.optString("CheckToken")) ? Gateway.error("100021", "银联验证尚未完成") : Gateway.ok().put("RespMsg", "绑卡成功");
    }

    // ---- coupons (1047) ----

    private static JSONObject couponState(JSONObject user, Map<String, String> request) throws Exception {
        JSONObject coupon = COUPONS.get(request.get("Ticketid"));
        if (coupon == null || !coupon.getString("UserId").equals(user.getString("UserId"))) {
            return Gateway.error("100030", "优惠券不存在");
        }
        return Gateway.ok().put("Ticketstate", coupon.getString("Ticketstate")).put("Amountmoney", coupon.getString("Amountmoney"))
                .put("Tickettype", coupon.getString("Tickettype")).put("Describe", coupon.getString("Describe"))
                .put("Mername", MERCHANTS.get(coupon.getString("MerId")).getString("MerName"));
    }

    /**
     * The merchant side of a coupon: the merchant scans the coupon's code ("T1047" + Ticketid) and writes it off.
     * Only a normal (0) coupon of that merchant can be; it is then locked to this write-off (2), the state the
     * app's coupon screen waits for.
     */
    public static synchronized JSONObject writeOffCoupon(String scanned, String merId) throws Exception {
        JSONObject coupon = scanned.startsWith("T1047") ? COUPONS.get(scanned.substring(5)) : null;
        if (coupon == null || !coupon.getString("MerId").equals(merId)) {
            return Gateway.error("200010", "无效的优惠券");
        }
        if (!"0".equals(coupon.getString("Ticketstate"))) {
            return Gateway.error("200011", "优惠券已使用或已过期");
        }
        coupon.put("Ticketstate", "2");
        return Gateway.ok();
    }
}
