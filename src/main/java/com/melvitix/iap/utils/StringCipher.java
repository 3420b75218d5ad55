/*
 * Scrambles text by Base64-encoding the bytes from ImageUtils.stringToBytes and reversing the
 * encoded string, and decrypt undoes both steps. Null or empty input gives "" in both directions.
 */
package com.melvitix.iap.utils;

public class StringCipher{

      public static String decrypt(String value)
      {
            if (value != null && !"".equals(value)) {
                // encode ends its output with '\n', so the reversed text starts with one; decode
                // skips whitespace, so the round trip still works.
                String value1 = reverse2(value);
                return ImageUtils.getInstance().bytesToString(Base64Codec.decode(value1));
            } else {
                return "";
            }
        }

       public static String encrypt(String value)
        {
            if (value != null && !"".equals(value)) {
                return reverse2(Base64Codec.encode(ImageUtils.getInstance().stringToBytes(value)));
            } else {
                return "";
            }
        }

    public static String reverse2(String s) {
        StringBuffer sb = new StringBuffer(s);
        return  sb.reverse().toString();
    }

}
