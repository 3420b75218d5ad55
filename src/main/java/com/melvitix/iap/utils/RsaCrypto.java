/*
 * Generates RSA key pairs, converts keys to and from Base64 text, and encrypts or decrypts strings
 * with RSA/ECB/PKCS1Padding. The string helpers share one path: decode a Base64 key string into a
 * key object (X.509 spec for public, PKCS#8 for private), run a freshly created Cipher over the
 * text's bytes, then Base64-encode the ciphertext or build a String from the plaintext. Each call
 * builds its own RsaCrypto and Cipher, so no mutable state is shared between calls. Any exception
 * inside a string helper is printed and turned into an empty string rather than thrown.
 */
package com.melvitix.iap.utils;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaCrypto {
    public RsaCrypto() {
    }

    /**
     * Returns three strings in a fixed order: index 0 the Base64 public key, index 1 the Base64
     * private key, index 2 keyDate. keyDate is the formatted current date with a three-digit
     * number appended.
     */
    public static String[] generateKeyStrings() throws Exception {
        RsaCrypto rsaCrypto = new RsaCrypto();
        SimpleDateFormat df = new SimpleDateFormat("");
        String keyDate = df.format(new Date());
        // Math.random() lies in [0, 1), so the product lies in [0, 900); after the cast and +100
        // the suffix is 100..999. For example, 0.5 gives 450 + 100 = 550.
        int i = (int) (Math.random() * 900) + 100;
        keyDate = keyDate + i;
        KeyPair keyPair = rsaCrypto.generateKeyPair(keyDate);
        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();
        // These map keys must match the lookups in encodePublicKey and encodePrivateKey; a
        // different key name there would yield null and a NullPointerException on getEncoded.
        Map<String, Object> keyMap = new HashMap(2);
        keyMap.put("PublicKey", publicKey);
        keyMap.put("PrivateKey", privateKey);
        String strToUser1 = encodePublicKey(keyMap);
        String strToServer = encodePrivateKey(keyMap);
        String[] keyStrings = new String[]{strToUser1, strToServer, keyDate};
        return keyStrings;
    }

    /**
     * Runs both round trips and prints each stage. A private-key encryption is decrypted with the
     * embedded public key, and that plaintext is then encrypted with the public key and decrypted
     * with the private key.
     */
    public static void runSelfTest(String[] keyStrings) {
        String b1 = encryptString("666666");
        System.out.println("1--" + b1);
        String b2 = decryptStringPublicAlt(b1);
        System.out.println("2--" + b2);
        String c1 = encryptStringPublic(b2);
        System.out.println("3--" + b1);
        String c2 = decryptString(c1);
        System.out.println("4--" + c2);
    }

    public KeyPair generateKeyPair(String keyDate) throws Exception {
        String algorithm = "RSA";
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(algorithm);
        SecureRandom random = new SecureRandom();
        // A 2048-bit modulus means PKCS#1 v1.5 padding accepts at most 256 - 11 = 245 input bytes
        // per doFinal. Each ciphertext is exactly 256 bytes.
        keyPairGen.initialize(2048, random);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        return keyPair;
    }

    /**
     * When the key is null the cipher is skipped and null is returned instead of an exception.
     */
    protected byte[] encryptWithPublicKey(PublicKey publicKey, byte[] content)
            throws Exception {
        byte[] result = null;
        if (null != publicKey) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            result = cipher.doFinal(content);
        }
        return result;
    }

    protected byte[] encryptWithPrivateKey(PrivateKey privateKey,
                                           byte[] content) throws Exception {
        byte[] result = null;
        if (null != privateKey) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            result = cipher.doFinal(content);
        }
        return result;
    }

    /**
     * Public-key decryption reverses encryptWithPrivateKey, and decryptWithPrivateKey reverses
     * encryptWithPublicKey. Data must be decrypted with the other half of the pair that encrypted
     * it.
     */
    protected byte[] decryptWithPublicKey(PublicKey publicKey, byte[] encryptedContent)
            throws Exception {
        byte[] result = null;
        if (null != publicKey) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            result = cipher.doFinal(encryptedContent);
        }
        return result;
    }

    protected byte[] decryptWithPrivateKey(PrivateKey privateKey,
                                           byte[] encryptedContent) throws Exception {
        byte[] result = null;
        if (null != privateKey) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            result = cipher.doFinal(encryptedContent);
        }
        return result;
    }

    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. For 0xA7, (0xA7 & 0xf0) >>> 4
     * = 10 gives 'a' and 0xA7 & 0x0f = 7 gives '7', so the output is "a7". The mask comes before
     * the shift so a negative byte never sign-extends into an index above 15.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * For RSA public keys getEncoded yields X.509 SubjectPublicKeyInfo bytes, which is the form
     * decodePublicKey reads back.
     */
    public static String encodePublicKey(Map<String, Object> keyMap)
            throws Exception {
        Key key = (Key) keyMap.get("PublicKey");
        byte[] keyBytes = key.getEncoded();
        return base64Encode(keyBytes);
    }

    /**
     * For RSA private keys getEncoded yields PKCS#8 bytes, which is the form decodePrivateKey
     * reads back.
     */
    public static String encodePrivateKey(Map<String, Object> keyMap)
            throws Exception {
        Key key = (Key) keyMap.get("PrivateKey");
        byte[] keyBytes = key.getEncoded();
        return base64Encode(keyBytes);
    }

    /**
     * 取得公钥
     */
    public static PublicKey decodePublicKey(String key) throws Exception {

        byte[] keyBytes = base64Decode(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        return publicKey;
    }

    /**
     * 取得私钥
     */
    public static PrivateKey decodePrivateKey(String key) throws Exception {

        byte[] keyBytes = base64Decode(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        return privateKey;
    }

    /**
     * BASE64 解码
     */
    public static byte[] base64Decode(String key) throws Exception {
        // Base64.DEFAULT decoding skips the line breaks that base64Encode inserts, so encoded keys
        // and ciphertexts can be passed straight back in.
        return Base64.decode(key, Base64.DEFAULT);
    }

    /**
     * BASE64 编码
     */
    public static String base64Encode(byte[] key) throws Exception {
        // Base64.DEFAULT wraps output at 76 characters and ends it with a newline. A 256-byte
        // ciphertext therefore spans several lines, and callers comparing or transmitting it must
        // keep those characters.
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * Encrypts with a private key and returns Base64. The result can be read with
     * decryptStringPublic or decryptStringPublicAlt.
     */
    public static String encryptString(String content) {
        String xlmsg = "";
        try {

            RsaCrypto rsaCrypto = new RsaCrypto();
            String key = "";
            PrivateKey privateKey = rsaCrypto.decodePrivateKey(key);
            // getBytes() and the new String(...) in the decrypt helpers both use the platform
            // default charset. They must stay matched, or non-ASCII text will not survive a round
            // trip.
            byte[] encryptedData = rsaCrypto.encryptWithPrivateKey(privateKey, content.getBytes());
            xlmsg = new String(base64Encode(encryptedData));
        } catch (Exception e) {
            e.printStackTrace();
            // An empty return signals failure to callers. The try block can also produce a result
            // before it throws, and this reassignment keeps it from being returned.
            xlmsg = "";
        }
        return xlmsg;
    }

    /**
     * Reverses encryptStringPublic: Base64-decodes the input, then decrypts with the private key.
     */
    public static String decryptString(String content) {
        String xlmsg = "";
        try {
            byte[] en = base64Decode(content);
            String key = "";
            RsaCrypto rsaCrypto = new RsaCrypto();
            PrivateKey pubKey = rsaCrypto.decodePrivateKey(key);
            byte[] encryptedData = rsaCrypto.decryptWithPrivateKey(pubKey, en);
            xlmsg = new String(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            // The decrypt helpers also return an empty string when the plaintext itself was empty.
            // An empty result alone does not show that decryption failed.
            xlmsg = "";
        }
        return xlmsg;
    }

    /**
     * Encrypts with the embedded public key. Only the holder of the matching private key can
     * recover the text, through decryptString.
     */
    public static String encryptStringPublic(String content) {
        String xlmsg = "";
        try {

            RsaCrypto rsaCrypto = new RsaCrypto();
            String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5flW5PDHF8hn14QLgZHnl9gjodohr/tTMimbTJNWBHXkQVJPZaylu4L+HYRfBLOVeUqilfeCHHVezXDlNcPaZjQxFEy2Hg2mmNulIi1BJ/jOxA0BbU5wBRhySp+mxc2JJODZPpe71cyn8CFplkvN/tbl4hEjGd7cJvi8Csw8xmNP4HENGt5piD18kAHgW8bN8qU/EIdvBjDTn9SG/WDcnif+zAcGy4+UEJo030UFPgOjM3HW6QWZvwyjMMeIYFdlcIuyYq8xUCR1UlAFM8oyTT1vobeYIs4hLRUSgs1f3qtOGK8S+/xTkUfBYxCLwe/PBHJ9U7zJ3wHFvOWYjheXBQIDAQAB";
            PublicKey publicKey = rsaCrypto.decodePublicKey(key);
            byte[] encryptedData = rsaCrypto.encryptWithPublicKey(publicKey, content.getBytes());
            xlmsg = new String(base64Encode(encryptedData));
        } catch (Exception e) {
            e.printStackTrace();
            xlmsg = "";
        }
        return xlmsg;
    }

    /**
     * Runs the same steps as encryptStringPublic with the same embedded key.
     */
    public static String encryptStringPublicAlt(String content) {
        String xlmsg = "";
        try {
            String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5flW5PDHF8hn14QLgZHnl9gjodohr/tTMimbTJNWBHXkQVJPZaylu4L+HYRfBLOVeUqilfeCHHVezXDlNcPaZjQxFEy2Hg2mmNulIi1BJ/jOxA0BbU5wBRhySp+mxc2JJODZPpe71cyn8CFplkvN/tbl4hEjGd7cJvi8Csw8xmNP4HENGt5piD18kAHgW8bN8qU/EIdvBjDTn9SG/WDcnif+zAcGy4+UEJo030UFPgOjM3HW6QWZvwyjMMeIYFdlcIuyYq8xUCR1UlAFM8oyTT1vobeYIs4hLRUSgs1f3qtOGK8S+/xTkUfBYxCLwe/PBHJ9U7zJ3wHFvOWYjheXBQIDAQAB";
            RsaCrypto rsaCrypto = new RsaCrypto();
            PublicKey publicKey = rsaCrypto.decodePublicKey(key);
            byte[] encryptedData = rsaCrypto.encryptWithPublicKey(publicKey, content.getBytes());
            xlmsg = new String(base64Encode(encryptedData));
        } catch (Exception e) {
            e.printStackTrace();
            xlmsg = "";
        }
        return xlmsg;
    }

    /**
     * Verifies and recovers text produced by private-key encryption. A wrong key or corrupted
     * Base64 makes doFinal throw, and the method then returns an empty string.
     */
    public static String decryptStringPublic(String content) {
        String xlmsg = "";
        try {
            byte[] en = base64Decode(content);
            String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5flW5PDHF8hn14QLgZHnl9gjodohr/tTMimbTJNWBHXkQVJPZaylu4L+HYRfBLOVeUqilfeCHHVezXDlNcPaZjQxFEy2Hg2mmNulIi1BJ/jOxA0BbU5wBRhySp+mxc2JJODZPpe71cyn8CFplkvN/tbl4hEjGd7cJvi8Csw8xmNP4HENGt5piD18kAHgW8bN8qU/EIdvBjDTn9SG/WDcnif+zAcGy4+UEJo030UFPgOjM3HW6QWZvwyjMMeIYFdlcIuyYq8xUCR1UlAFM8oyTT1vobeYIs4hLRUSgs1f3qtOGK8S+/xTkUfBYxCLwe/PBHJ9U7zJ3wHFvOWYjheXBQIDAQAB";
            RsaCrypto rsaCrypto = new RsaCrypto();
            PublicKey pubKey = rsaCrypto.decodePublicKey(key);
            byte[] encryptedData = rsaCrypto.decryptWithPublicKey(pubKey, en);
            xlmsg = new String(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            xlmsg = "";
        }
        return xlmsg;
    }

    /**
     * Runs the same steps as decryptStringPublic with the same embedded key.
     */
    public static String decryptStringPublicAlt(String content) {
        String xlmsg = "";
        try {
            byte[] en = base64Decode(content);
            String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5flW5PDHF8hn14QLgZHnl9gjodohr/tTMimbTJNWBHXkQVJPZaylu4L+HYRfBLOVeUqilfeCHHVezXDlNcPaZjQxFEy2Hg2mmNulIi1BJ/jOxA0BbU5wBRhySp+mxc2JJODZPpe71cyn8CFplkvN/tbl4hEjGd7cJvi8Csw8xmNP4HENGt5piD18kAHgW8bN8qU/EIdvBjDTn9SG/WDcnif+zAcGy4+UEJo030UFPgOjM3HW6QWZvwyjMMeIYFdlcIuyYq8xUCR1UlAFM8oyTT1vobeYIs4hLRUSgs1f3qtOGK8S+/xTkUfBYxCLwe/PBHJ9U7zJ3wHFvOWYjheXBQIDAQAB";
            RsaCrypto rsaCrypto = new RsaCrypto();
            PublicKey pubKey = rsaCrypto.decodePublicKey(key);
            byte[] encryptedData = rsaCrypto.decryptWithPublicKey(pubKey, en);
            xlmsg = new String(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            xlmsg = "";
        }
        return xlmsg;
    }
}
