/*
 * Converts between bytes and standard Base64 text. encode packs three bytes at a time into a
 * 24-bit buffer and writes four characters, with = for bytes past the end. decode keeps only
 * alphabet characters and =, predicts the byte count from them, then feeds 6-bit values through a
 * bit buffer and emits a byte whenever eight bits are ready.
 */
package com.quatevo;

/**
 * Base64 encoder and decoder working on char arrays.
 */
public class Base64Codec {

    // Mapping table from 6-bit nibbles to Base64 characters; index 64 is the padding '='.
    private static char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Mapping table from Base64 characters to 6-bit nibbles.
    private static byte[] DECODE_TABLE = new byte[256];

    static {
        int i;
        for (i = 0; i < 256; i++) {
            // -1 marks characters outside the alphabet, including =, so the decoding loop skips
            // padding.
            DECODE_TABLE[i] = -1;
        }
        for (i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (0 + (i - 'A'));
        }
        for (i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (26 + (i - 'a'));
        }
        for (i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (52 + (i - '0'));
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    /**
     * Decodes Base64 characters into bytes.
     *
     * @param  encoded the encoded characters, must not be {@code null}
     * @return the decoded bytes
     * @throws Error if the decoded length does not match the length computed from the input
     */
    public static byte[] decode(char[] encoded) {
        int i;
        // Characters outside the alphabet (line breaks, spaces) are left out before the length
        // is computed, as the decoding loop below skips them.
        int kept = 0;
        char[] significant = new char[encoded.length];
        for (char c : encoded) if (DECODE_TABLE[c & 0xFF] >= 0 || c == ALPHABET[64]) significant[kept++] = c;
        encoded = java.util.Arrays.copyOf(significant, kept);
        // Four characters carry three bytes and each trailing = drops one; for example, "TQ=="
        // gives 3 - 2 = 1 byte.
        int outputLength = ((encoded.length + 3) / 4) * 3;

        if (encoded.length > 0 && encoded[encoded.length - 1] == ALPHABET[64]) {
            outputLength--;
        }
        if (encoded.length > 1 && encoded[encoded.length - 2] == ALPHABET[64]) {
            outputLength--;
        }

        byte[] output = new byte[outputLength];
        int buffer = 0;
        int bits = 0;
        int outputIndex = 0;
        // for all non-alphabet characters in the input, they're ignored.
        for (i = 0; i < encoded.length; i++) {
            byte value = DECODE_TABLE[encoded[i] & 0xFF];
            if (value >= 0) {
                bits += 6;
                // Only the lowest bits+8 bits are read below, so older bits shifting out of the
                // int do not matter.
                buffer = (buffer << 6) | value;

                if (bits >= 8) {
                    bits -= 8;
                    // For TQ: T=19 and Q=16 give 1232 with 12 bits; bits drops to 4, and 1232 >> 4
                    // = 77, the byte M. The four leftover bits are dropped at the end.
                    output[outputIndex++] = (byte) ((buffer >> bits) & 0xFF);
                }
            }
        }
        if (outputIndex != output.length) {
            // Input whose kept characters are not padded to a multiple of four, such as TQ,
            // predicts 3 bytes but produces only 1, and ends here.
            throw new Error("miscalculated data length!");
        }

        return output;
    }

    /**
     * Encodes bytes as Base64 characters, padded with '='.
     *
     * @param  byteArray the bytes to encode, must not be {@code null}
     * @return the encoded characters
     */
    public static char[] encode(byte[] byteArray) {
        int i;
        // Rounds up to whole groups: 4 bytes give 2 groups and 8 characters.
        int byteCount = (byteArray.length + 2) / 3;
        char[] output = new char[byteCount * 4];

        int inputCounter = 0;
        int outputCounter = 0;
        for (i = 0; i < byteCount; i++) {
            int buffer = (byteArray[inputCounter++] & 0xFF) << 8;
            boolean hasSecondCharacter = inputCounter < byteArray.length;
            if (hasSecondCharacter) {
                buffer |= byteArray[inputCounter++] & 0xFF;
            }

            buffer = (buffer << 8);
            boolean hasThirdCharacter = inputCounter < byteArray.length;
            if (hasThirdCharacter) {
                buffer |= byteArray[inputCounter++] & 0xFF;
            }

            // Characters are filled right to left: the last 6 bits first, then shifts move the
            // next group down. A missing third byte puts = at position 3 and a missing second byte
            // puts = at position 2, so the byte M, 0x4D, becomes TQ==.
            output[outputCounter + 3] = ALPHABET[hasThirdCharacter ? buffer & 0x3f : 64];
            buffer = (buffer >> 6);
            output[outputCounter + 2] = ALPHABET[hasSecondCharacter ? buffer & 0x3f : 64];

            buffer = (buffer >> 6);
            output[outputCounter + 1] = ALPHABET[buffer & 0x3f];

            buffer = (buffer >> 6);
            output[outputCounter + 0] = ALPHABET[buffer & 0x3f];

            outputCounter += 4;
        }
        return output;
    }
}
