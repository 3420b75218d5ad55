package com.melvitix.iap.utils;

/**
 * HEX encoding and decoding:
 * The Hex (hexadecimal) method represents binary data in a human-readable form, using the base 16 system.
 *
 * Each byte is represented by two hexadecimal characters, so the encoded data becomes twice as large.
 */
public class HexUtils {

    /**
     * Used to build the output character array
     */
    private static final char[] HEX_DIGITS_LOWER = { };

    /**
     * Used to build the output character array, upper case version
     */
    private static final char[] HEX_DIGITS_UPPER = { };

    /**
     * Convert binary data to lowercase Hex, same as {@code encodeHex(data, true)}
     *
     * @param data a byte[] to convert to Hex characters
     * @return     A char[] containing lower-case Hex characters
     */
    public static char[] encodeHex(final byte[] data) {
        return encodeHex(data, true);
    }

    /**
     * Convert binary data to Hex characters
     *
     * @param data        a byte[] to convert to Hex characters
     * @param toLowerCase {@code true} converts to lowercase, {@code false} to uppercase
     * @return A char[] containing Hex characters
     */
    public static char[] encodeHex(final byte[] data, final boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? HEX_DIGITS_LOWER : HEX_DIGITS_UPPER);
    }

    /**
     * Converter internal implementation method. A char array simulates a hashtable for fast mapping.
     *
     *
     * @param data        byte[] information
     * @param toDigits    used to convert the array
     * @return            a character array containing Hexadecimal characters
     */
    protected static char[] encodeHex(final byte[] data, final char[] toDigits) {
        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Converts an array of bytes into a String representation.
     *
     *
     * @param data a byte[] to convert to Hex characters
     * @return A String containing lower-case hex characters
     */
    public static String encodeHexString(final byte[] data) {
        return encodeHexString(data, true);
    }

    /**
     * Convert an array of bytes into a String representation.
     *
     *
     * @param data              a byte[] to convert to Hex characters
     * @param toLowerCase       <code>true</code> converts to lowercase, <code>false</code> to uppercase
     * @return A String containing lower or upper case hex characters, as needed
     */
    public static String encodeHexString(final byte[] data, final boolean toLowerCase) {
        return encodeHexString(data, toLowerCase ? HEX_DIGITS_LOWER : HEX_DIGITS_UPPER);
    }

    /**
     * Internal implementation helper method for conversion.
     *
     * @param data a byte[] to convert to Hex characters
     * @param toDigits the table of the conversion
     * @return a String containing hex characters
     */
    protected static String encodeHexString(final byte[] data, final char[] toDigits) {
        return new String(encodeHex(data, toDigits));
    }

    /**
     * Convert a string of hex data into a byte array.
     *
     * @param data the string of hex data
     * @return      A byte array containing binary data decoded from the supplied char array.
     * @throws RuntimeException Thrown if an odd number or illegal of characters is supplied
     */
    public static byte[] decodeHex(final char[] data){

        final int len = data.length;

        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        final byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    /**
     * Convert a hex character to a byte.
     *
     * @param ch The hexadecimal character to be converted
     * @param index
     * @return The converted byte
     */
    protected static int toDigit(final char ch, final int index){
        final int digit = Character.digit(ch, 16);

        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    public static void main(String[] args){
        String secret1 = "";

        String hex = HexUtils.encodeHexString(secret1.getBytes());
        String secrect2 = new String(HexUtils.decodeHex(hex.toCharArray()));
        System.out.println(secret1 + "");
        System.out.println("" + hex);
        System.out.println("" + secrect2);
    }
}
