package com.melvitix.stub;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the transaction gateway (/apigate/appTrans.do): reads the fields the app sends (query or JSON body),
 * decrypts the RSA-encrypted ones with the private half of the project's key pair, checks ReqSignature (RSA of the
 * md5 of the sorted fields as compact JSON), then answers the TransCode from the server's own state.
 */
public final class Gateway {

    /** The fields the app RSA-encrypts after signing. */
    private static final String[] ENCRYPTED = {"Mobile", "Telephone", "IdCode", "VerificationCode", "AccNo", "CardNo", "IdCard", "SmsCode"};

    /** One transaction: the decrypted request fields in, the answer out. */
    public interface Transaction {
        JSONObject answer(Map<String, String> request) throws Exception;
    }

    static final Map<String, Transaction> TRANSACTIONS = new HashMap<>();
    private static PrivateKey privateKey;

    private Gateway() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(fields(exchange));
        } catch (Exception e) {
            answer = error("999999", "服务器处理异常:" + e);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject answer(Map<String, String> fields) throws Exception {
        String signature = fields.remove("ReqSignature");
        for (String name : ENCRYPTED) {
            if (fields.containsKey(name)) {
                fields.put(name, decrypt(fields.get(name)));
            }
        }
        if (signature == null || !decrypt(signature).equalsIgnoreCase(signatureOf(fields))) {
            return error("000098", "报文签名验证失败");
        }
        Transaction transaction = TRANSACTIONS.get(fields.get("TransCode"));
        if (transaction == null) {
            return error("000099", "不支持的交易:" + fields.get("TransCode"));
        }
        JSONObject answer = transaction.answer(fields);
        // The app decrypts these two fields of an answer with the public key.
        for (String name : new String[] {"Mobile", "CardNo"}) {
            if (answer.has(name)) {
                answer.put(name, encryptPrivate(answer.getString(name)));
            }
        }
        return answer;
    }

    /** md5 hex of the fields sorted by name as compact JSON, with the escaped newlines and backslashes taken out. */
    static String signatureOf(Map<String, String> fields) throws Exception {
        String text = JSON.toJSONString(new TreeMap<>(fields)).replaceAll("\\\\n", "").replaceAll("\\\\", "");
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Decrypts what the app encrypted with the public key; "" stays "". */
    static String decrypt(String base64) throws Exception {
        if (base64 == null || base64.isEmpty()) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** Encrypts with the private key, for what the app decrypts with the public one (the login token). */
    static String encryptPrivate(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey());
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static synchronized PrivateKey privateKey() throws Exception {
        if (privateKey == null) {
            byte[] der = Base64.getMimeDecoder().decode(Files.readAllBytes(new File(StubServer.DATA, "../keys/private_key.b64").toPath()));
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return privateKey;
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("RespCode", "000000").put("RespMsg", "交易成功");
    }

    static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("RespCode", code).put("RespMsg", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request's fields: the query's, then a JSON body's or a form body's; a nested object or array stays as its JSON text. */
    static Map<String, String> fields(HttpExchange exchange) throws Exception {
        Map<String, String> fields = new HashMap<>();
        addForm(fields, exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                Object value = json.get(name);
                fields.put(name, value instanceof JSONObject || value instanceof JSONArray ? value.toString() : String.valueOf(value));
            }
        } else {
            addForm(fields, body);
        }
        return fields;
    }

    private static void addForm(Map<String, String> fields, String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
