/*
 * Converts between bytes and standard Base64 text ('A'-'Z', 'a'-'z', '0'-'9', '+', '/', with '='
 * padding) using two lookup tables that the static initializer fills once. encode walks the input
 * three bytes at a time, splitting each group into four 6-bit indexes into ENCODE_TABLE, and pads
 * a trailing one or two bytes with '='. It breaks the output into lines of 19 quartets, and each
 * line, including the last, ends with '\n'. decode first uses removeWhitespace to compact
 * whitespace out of a copy of the input, then maps each char back through DECODE_TABLE and checks
 * the padding, returning null rather than throwing on malformed text. The character-class
 * predicates share DECODE_TABLE, where -1 marks a char outside the alphabet.
 */
package com.melvitix.iap.utils;

/**
 * Base64 encoding and decoding.
 */
public final class Base64Codec
{
    /**
     * Size of the decoding table
     */
    private static final int MASK_BYTE          = 0xFF;
    /**
     * Length of Base64 encoding table
     */
    private static final int ALPHABET_LENGTH     = 64;

    /**
     * Number of bits in three bytes
     */
    private static final int GROUP_BITS          = 24;

    /**
     * Number of bits in a byte
     */
    private static final int BYTE_BITS           =  8;

    /**
     * Number of bits in two bytes
     */
    private static final int HALF_GROUP_BITS     = 16;

    /**
     * Number of bits in a base64 digit
     */
    private static final int SIX_BITS            =  6;

    /**
     * Number of chars in a quartet
     */
    private static final int QUARTET_SIZE        =  4;

    /**
     * Mask for the sign bit of a byte (1000 0000)
     */
    private static final int SIGN_BIT            =  -128;

    /**
     * Padding char
     */
    private static final char PAD_CHAR            = '=';

    /**
     * Lenient flag
     */
    private static final boolean LENIENT_FLAG     = false;

    /**
     * Decoding table
     */
    private static final byte[] DECODE_TABLE     = new byte[MASK_BYTE];

    /**
     * Encoding table
     */
    private static final char[] ENCODE_TABLE     = new char[ALPHABET_LENGTH];

    /**
     * Fills both tables so that DECODE_TABLE[ENCODE_TABLE[v]] == v for every v in 0..63; for
     * example 'a' maps to 26 and ENCODE_TABLE[26] is 'a'.
     */
    static
    {
        // Initializing decoding table
        for (int i = 0; i < MASK_BYTE; i++)
        {
            // -1 marks each char that is not a Base64 digit, including '=' and whitespace;
            // isBase64Char relies on this marker.
            DECODE_TABLE[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--)
        {
            DECODE_TABLE[i] = (byte) (i-'A');
        }

        for (int i = 'z'; i>='a'; i--)
        {
            DECODE_TABLE[i] = (byte) ( i-'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--)
        {
            DECODE_TABLE[i] = (byte) (i-'0' + 52);
        }

        // '+' and '/' are the last two digits, 62 and 63.
        DECODE_TABLE['+']  = 62;
        DECODE_TABLE['/']  = 63;

        // Initialize encoding table
        for (int i = 0; i <= 25; i++)
        {
            ENCODE_TABLE[i]  = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++)
        {
            ENCODE_TABLE[i]  = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++)
        {
            ENCODE_TABLE[i]  = (char) ('0' + j);
        }

        ENCODE_TABLE[62]  = '+';
        ENCODE_TABLE[63]  = '/';
    }

    /**
     * Judge blank character: ' ', '\r', '\n', '\t'
     *
     * @param  ch   ch
     * @return true if ch is whitespace
     */
    protected static boolean isWhitespace(char ch)
    {
        return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
    }

    /**
     * Judge whether padding char(ie:'=')
     *
     * @param ch ch
     * @return true if ch is the padding char
     */
    protected static boolean isPadChar(char ch)
    {
        return (ch == PAD_CHAR);
    }

    /**
     * Judge char is a base64 code character
     *
     * @param   ch   ch
     * @return  result
     */
    protected static boolean isBase64Char(char ch)
    {
        // The bound check keeps chars at or above MASK_BYTE from indexing past the table, so such
        // chars are reported as non-Base64.
        return (ch < MASK_BYTE && DECODE_TABLE[ch]!= -1);
    }

    /**
     * Whether the char may appear in base64 data (whitespace, padding or base64 character)
     *
     * @param ch ch
     * @return  result
     */
    protected static boolean isValidChar(char ch)
    {
        // A char that passes this test can still be rejected by decode when an '=' sits in the
        // wrong place.
        return (isWhitespace(ch) || isPadChar(ch) || isBase64Char(ch));
    }

    /**
     * Encodes a byte array as base64 characters, in lines of 19 quartets each ended by '\n'.
     *
     * @param bytes raw byte array
     * @return the encoded string, null if bytes is null
     */
    public static String encode(byte[] bytes)
    {
        String result = null;

        // Null input yields null, and empty input yields an empty string with no trailing newline.
        if (bytes == null)
        {
            result = null;
        }
        else
        {
            // Works in bits: remainder is 0, 8 or 16, meaning 0, 1 or 2 bytes trail the full
            // groups; for example 5 bytes give 40 bits, groupSize 1 and remainder 16.
            int bitSize = bytes.length * BYTE_BITS;
            if (bitSize == 0)
            {
                result = "";
            }
            else
            {
                // bits left over after the full three-byte groups
                int remainder = bitSize % GROUP_BITS;
                // number of full three-byte groups
                int groupSize = bitSize / GROUP_BITS;
                int quartetCount = groupSize;
                if (remainder != 0)
                {
                    // one more quartet for the trailing 1 or 2 bytes
                    quartetCount++;
                }
                // one '\n' per line of 19 quartets
                int lineCount = (quartetCount - 1) / 19 + 1;
                // Holds four chars per quartet plus one '\n' per line; for example 60 bytes give
                // 20 quartets and lineCount (20-1)/19+1 = 2, so 82 chars.
                char[] output = new char[quartetCount * QUARTET_SIZE + lineCount];
                // index1 is the write position in output, and index2 is the read position in
                // bytes.
                int index1 = 0;
                int index2 = 0;

                // Counts the full three-byte groups already encoded, across both loops.
                int block = 0;
                // Every line except the last holds exactly 19 full groups. Only the very last
                // quartet can be partial, so the lineCount-1 lines always fit within groupSize,
                // and this loop never reaches the trailing 1 or 2 bytes.
                for(int index=0;index<lineCount-1;index++)
                {
                    int block1= 0;
                    while(block1 < 19)
                    {
                        byte bA = bytes[index2++];
                        byte bB = bytes[index2++];
                        byte bC = bytes[index2++];
                        // d1 and d0 keep the low bits of bB and bA that spill into the next 6-bit
                        // digit.
                        byte d1 = (byte) (bB & 0x0f);
                        byte d0 = (byte) (bA  & 0x03);
                        // Java shifts a negative byte arithmetically, filling with 1s; the XOR
                        // clears those copied sign bits so the index stays in 0..63. For example,
                        // bA = 0xFF gives (-1 >> 2) ^ 0xc0, which narrows to 0x3F = 63.
                        byte b1 = (bA & ((byte) SIGN_BIT )) ==   0?
                                (byte) (bA  >> 2): (byte)  ((bA  >> 2) ^ 0xc0);
                        byte b0 = (bB & ((byte) SIGN_BIT )) ==   0?
                                (byte) (bB>> 4): (byte) ((bB >> 4) ^ 0xf0);
                        byte b2 = (bC & ((byte) SIGN_BIT ))  ==   0?
                                (byte) (bC>> 6): (byte) ((bC >> 6) ^ 0xfc);

                        // Worked case "Man" (0x4D 0x61 0x6E): b1 = 19 gives 'T', 6|(1<<4) = 22
                        // gives 'W', 1|(1<<2) = 5 gives 'F', and 0x6E & 0x3f = 46 gives 'u', so
                        // the quartet is "TWFu".
                        output[index1++] = ENCODE_TABLE[b1];
                        output[index1++] = ENCODE_TABLE[b0|(d0<<4)];
                        output[index1++] = ENCODE_TABLE[b2|(d1<<2)];
                        output[index1++] = ENCODE_TABLE[bC & 0x3f];
                        block1++;
                        block++;
                    }
                    // Ends each full line of 19 quartets.
                    output[index1++] = '\n';
                }

                // Encodes the full groups left for the last line, at most 19.
                while(block<groupSize)
                {
                    byte bA = bytes[index2++];
                    byte bB = bytes[index2++];
                    byte bC = bytes[index2++];
                    byte d1 = (byte) (bB & 0x0f);
                    byte d0 = (byte) (bA  & 0x03);
                    byte ttmp1 = (bA  & ((byte) SIGN_BIT )) ==   0?
                            (byte) (bA  >> 2): (byte)  ((bA  >> 2) ^ 0xc0);
                    byte ttmp0 = (bB & ((byte) SIGN_BIT )) ==   0?
                            (byte) (bB>> 4): (byte) ((bB >> 4) ^ 0xf0);
                    byte ttmp2 = (bC & ((byte) SIGN_BIT ))  ==   0?
                            (byte) (bC>> 6): (byte) ((bC >> 6) ^ 0xfc);
                    output[index1++] = ENCODE_TABLE[ttmp1];
                    output[index1++] = ENCODE_TABLE[ttmp0|(d0<<4)];
                    output[index1++] = ENCODE_TABLE[ttmp2|(d1<<2)];
                    output[index1++] = ENCODE_TABLE[bC & 0x3f];
                    block++;
                }

                // With remainder 8, one byte fills two digits followed by two '='; with 16, two
                // bytes fill three digits followed by one '='; with 0, nothing trails.
                switch(remainder)
                {
                    case BYTE_BITS:
                        {
                            byte bA = bytes[index2];
                            byte d0 = (byte) (bA & 0x03);
                            byte b1 = (bA & ((byte) SIGN_BIT )) ==   0?
                                    (byte) (bA  >> 2): (byte)  ((bA  >> 2) ^ 0xc0);
                            output[index1++] = ENCODE_TABLE[b1];
                            // Only the low two bits of the last byte remain, shifted to the top of
                            // the digit; for example 'M' (0x4D) gives 'T', then 1<<4 = 16 gives
                            // 'Q', so the result is "TQ==".
                            output[index1++] = ENCODE_TABLE[d0<<4];
                            output[index1++] = '=';
                            output[index1++] = '=';
                        }
                        break;
                    case HALF_GROUP_BITS:
                        {
                            byte bA = bytes[index2++];
                            byte bB = bytes[index2];
                            byte d1 = (byte) (bB & 0x0f);
                            byte d0 = (byte) (bA  & 0x03);
                            byte b1= (bA & ((byte) SIGN_BIT )) ==   0?
                                    (byte) (bA  >> 2): (byte)  ((bA  >> 2) ^ 0xc0);
                            byte b0 = (bB & ((byte) SIGN_BIT )) ==   0?
                                    (byte) (bB>> 4): (byte) ((bB >> 4) ^ 0xf0);

                            output[index1++] = ENCODE_TABLE[b1];
                            output[index1++] = ENCODE_TABLE[b0|(d0<<4)];
                            // The last four bits of bB fill the top of the third digit, with zeros
                            // below them.
                            output[index1++] = ENCODE_TABLE[d1<<2];
                            output[index1++] = '=';
                        }
                        break;
                    default:
                        break;
                }
                // The last line also ends in '\n', so every non-empty result ends with a newline,
                // which decode skips as whitespace.
                output[index1++] = '\n';
                result = new String(output);
            }
        }
        return result;
    }


    /**
     * Decodes base64 data back to the original bytes; whitespace is ignored.
     *
     * @param encoded encoded string
     * @return the decoded bytes, or null if the input is null or not valid base64
     */
    public static byte[] decode(String encoded)
    {
        byte[] result = null;
        if (encoded == null)
        {
            return result;
        }
        else
        {
            // toCharArray returns a new array, so when removeWhitespace compacts it in place the
            // caller's string is unaffected.
            char[] base64Data= encoded.toCharArray();
            int size = removeWhitespace(base64Data);

            // After whitespace is removed, the length must be a multiple of 4; partial quartets
            // give null.
            if (size % QUARTET_SIZE != 0)
            {
                return result;
            }
            else
            {
                int block = size/QUARTET_SIZE;
                // Input that is empty or all whitespace decodes to a zero-length array, not null.
                if (block == 0)
                {
                    return new byte[0];
                }
                else
                {
                    byte[] decodedData = null;
                    byte d0 = 0 , d1= 0 , d2= 0, d3= 0;
                    int index1 =0, index2 = 0;
                    // Sized as if every quartet were full; for a padded last quartet, a shorter
                    // prefix is copied out below.
                    decodedData = new byte[block * 3];
                    // Every quartet except the last must hold four alphabet chars; an '=' or any
                    // other char here makes the whole decode return null.
                    for (int i = 0; i < (block-1); i++)
                    {
                        if (!(isBase64Char(base64Data[index1]) && isBase64Char(base64Data[index1 + 1])&&
                                isBase64Char(base64Data[index1 + 2]) &&
                                isBase64Char(base64Data[index1 + 3])))
                        {
                            return result;
                        }
                        else
                        {
                            d0 = DECODE_TABLE[base64Data[index1++]];
                            d1 = DECODE_TABLE[base64Data[index1++]];
                            d2 = DECODE_TABLE[base64Data[index1++]];
                            d3 = DECODE_TABLE[base64Data[index1++]];
                            // Reassembles 24 bits; digits are 0..63, so no sign bits leak. For
                            // example "TWFu" gives 19<<2|22>>4 = 0x4D, then (22&0xf)<<4|5>>2 =
                            // 0x61, then 5<<6|46, which narrows to 0x6E.
                            decodedData[index2++] = (byte) (d0 << 2 | d1 >> 4);
                            decodedData[index2++] = (byte) (((d1 & 0xf) << 4 )| (d2 >> 2 & 0xf));
                            decodedData[index2++] = (byte) (d2 << 6 | d3);
                        }
                    }

                    // Whatever its padding, the last quartet must start with two alphabet chars.
                    if (!(isBase64Char(base64Data[index1]) && isBase64Char(base64Data[index1 + 1])))
                    {
                        return result;
                    }
                    else
                    {
                        d0 =  DECODE_TABLE[base64Data[index1++]];
                        d1 = DECODE_TABLE[base64Data[index1++]];
                        char thirdChar = base64Data[index1++];
                        char fourthChar = base64Data[index1++];
                        // Four digits decode to a full three bytes, and decodedData is returned at
                        // its allocated size.
                        if (isBase64Char(thirdChar) && isBase64Char(fourthChar))
                        {
                            d2 = DECODE_TABLE[thirdChar];
                            d3 = DECODE_TABLE[fourthChar];
                            decodedData[index2++] = (byte) (d0 << 2 | d1 >> 4);
                            decodedData[index2++] = (byte) (((d1 & 0xf) << 4 )| (d2 >> 2 & 0xf));
                            decodedData[index2++] = (byte) (d2 << 6 | d3);
                            return decodedData;
                        }
                        else if (isPadChar(thirdChar)  && isPadChar(fourthChar))
                        {
                            if ((d1 & 0xf) != 0)
                            {
                                return result;
                            }
                            else
                            {
                                // Copies the index2 bytes from earlier quartets and appends the
                                // single byte.
                                result = new byte[index2 + 1];
                                System.arraycopy(decodedData, 0, result, 0, index2);
                                result[index2] = (byte) (d0 << 2 | d1 >> 4);
                                return result;
                            }
                        }
                        else if (isBase64Char(thirdChar)  && isPadChar(fourthChar))
                        {
                            d2 = DECODE_TABLE[thirdChar];
                            if ((d2 & 0x3) != 0)
                            {
                                return result;
                            }
                            else
                            {
                                result  =new byte[index2 + 2];
                                System.arraycopy(decodedData, 0, result, 0, index2);
                                result[index2] = (byte) (d0 << 2 | d1 >> 4);
                                result[index2 + 1] = (byte) (((d1 & 0xf) << 4 )| (d2 >> 2 & 0xf));
                                return result;
                            }
                        }
                    }
                }
            }
        }
        // Reached when the last quartet has '=' before a digit or holds another char, as in
        // "ab=c".
        return result;
    }

    /**
     * Removes whitespace from the character array in place
     *
     * @param   data  character array
     * @return  number of remaining characters at the start of the array
     */
    protected static int removeWhitespace( char[] data )
    {
        // Two-pointer compaction: return_value is the write position, so kept chars shift left in
        // order, and chars past the returned count are left unchanged. Null data gives 0.
        int return_value = 0;
        if( data != null )
        {
            for( int i = 0; i < data.length; i++ )
            {
                if( !Base64Codec.isWhitespace( data[i] ) )
                {
                    data[return_value++] = data[i];
                }
            }
        }
        return return_value;
    }
}
