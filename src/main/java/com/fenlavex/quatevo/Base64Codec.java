/*
 * Converts between bytes and standard Base64 text with '=' padding, working on char arrays. encode
 * emits four characters for each three input bytes and pads the last group. decode looks each
 * character up in DECODE_TABLE and rebuilds bytes six bits at a time, using the count of trailing
 * '=' to size the output.
 */
package com.fenlavex.quatevo;

public class Base64Codec {
    /**
     * Index 64 is the padding character. encode uses it for absent bytes; decode uses it to find
     * trailing padding.
     */
    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private static byte[] DECODE_TABLE = new byte[256];

    static
    {
        // Every entry starts at -1, so any character outside the 64-letter alphabet, '=' included,
        // is skipped while decoding; the loops then map letters, digits, '+' and '/' to 0..63.
        for (int i = 0; i < 256; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) DECODE_TABLE[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++) DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        for (int i = '0'; i <= '9'; i++) DECODE_TABLE[i] = (byte) (i - '0' + 52);
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }
    public static byte[] decode(char[] chars) {
        // Characters outside the alphabet (line breaks, spaces) are left out before the length
        // is computed, as the decoding loop below skips them.
        int kept = 0;
        char[] significant = new char[chars.length];
        // The table is indexed by the low byte of each char. '=' is kept, although its table value
        // is -1, so the length step can see the padding.
        for (char c : chars) if (DECODE_TABLE[c & 0xff] >= 0 || c == ALPHABET[64]) significant[kept++] = c;
        chars = java.util.Arrays.copyOf(significant, kept);
        // Example: "TWE=" has 4 characters, which gives 3, and one trailing '=' makes it 2 bytes.
        // Input must come in full groups of four: unpadded "TWE" also gives 3, but only 2 bytes
        // are produced, so the check below throws Error.
        int len = ((chars.length + 3) / 4) * 3;
        if (chars.length > 0 && chars[chars.length - 1] == ALPHABET[64]) {
            len--;
        }
        if (chars.length > 1 && chars[chars.length - 2] == ALPHABET[64]) {
            len--;
        }
        byte[] out = new byte[len];

        int shift = 0;
        int accum = 0;
        int index = 0;

        for (int i = 0; i < chars.length; i++) {
            int value = DECODE_TABLE[chars[i] & 0xff];
            if (value >= 0) {
                // Older bits are shifted off the top of the int harmlessly, because only the low
                // shift + 8 bits are ever read.
                accum <<= 6;
                shift += 6;
                accum |= value;
                if (shift >= 8) {
                    shift -= 8;
                    out[index++] = (byte) ((accum >> shift) & 0xff);
                }
            }
        }

        if (index != out.length) {
            throw new Error("miscalculated data length!");
        }

        return out;
    }

    public static char[] encode(byte[] data) {
        // Groups are rounded up: 5 bytes give ((5 + 2) / 3) × 4 = 8 characters.
        char[] out = new char[((data.length + 2)/3)*4];

        for (int i=0, index=0; i<data.length; i+=3, index+=4) {
            boolean quad = false;
            boolean trip = false;

            int val = (0xFF & (int) data[i]);
            val <<= 8;

            if ((i+1) < data.length) {
                val |= (0xFF & (int) data[i+1]);
                trip = true;
            }
            val <<= 8;

            if ((i+2) < data.length) {
                val |= (0xFF & (int) data[i+2]);
                quad = true;
            }

            // A final group holding one byte ends in two '=' characters; one holding two bytes
            // ends in a single '='.
            out[index+3] = ALPHABET[(quad? (val & 0x3F): 64)];

            val >>= 6;
            out[index+2] = ALPHABET[(trip? (val & 0x3F): 64)];

            val >>= 6;
            out[index+1] = ALPHABET[val & 0x3F];

            val >>= 6;
            out[index+0] = ALPHABET[val & 0x3F];
        }

        return out;
    }
}
