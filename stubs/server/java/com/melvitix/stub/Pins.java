package com.melvitix.stub;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Reads what the secure keyboard's stand-in (stubs/native/csiipowerenter.c) sends for a password or PIN: upper-case
 * hex of the typed bytes XOR a keystream whose block i is SHA-256(factor || i as 4-byte big-endian), the factor
 * being a TransCode that transaction 1000 handed out.
 */
public final class Pins {

    private Pins() {
    }

    static String decode(String hex, String factor) throws Exception {
        byte[] text = new byte[hex.length() / 2];
        byte[] block = null;
        for (int j = 0; j < text.length; j++) {
            if (j % 32 == 0) {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                sha.update(factor.getBytes(StandardCharsets.UTF_8));
                sha.update(ByteBuffer.allocate(4).putInt(j / 32).array());
                block = sha.digest();
            }
            text[j] = (byte) (Integer.parseInt(hex.substring(2 * j, 2 * j + 2), 16) ^ block[j % 32]);
        }
        return new String(text, StandardCharsets.UTF_8);
    }

    /** Whether the ciphertext, under one of the factors handed out, is the expected text. */
    public static boolean matches(String hex, String expected) throws Exception {
        if (hex == null || expected.isEmpty() || hex.length() != 2 * expected.getBytes(StandardCharsets.UTF_8).length) {
            return false;
        }
        synchronized (Accounts.FACTORS) {
            for (String factor : Accounts.FACTORS) {
                if (decode(hex, factor).equals(expected)) {
                    return true;
                }
            }
        }
        return false;
    }
}
