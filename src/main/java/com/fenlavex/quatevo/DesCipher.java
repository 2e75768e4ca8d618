/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text made by Base64Codec. The key string supplies both the key bytes and the IV, so
 * both sides must use the same key. decrypt undoes encrypt step by step: Base64 decode, then
 * decipher.
 */
package com.fenlavex.quatevo;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public static String encrypt(String data, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        // DESKeySpec takes the first 8 bytes and throws InvalidKeyException if there are fewer.
        KeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

        SecretKey secKey = keyFactory.generateSecret(keySpec);

        // DES in CBC mode needs an 8-byte IV, so cipher.init throws
        // InvalidAlgorithmParameterException for any key that is not exactly 8 bytes long.
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secKey, iv);
        // PKCS5 pads to the next multiple of 8: 5 bytes of text become 8 bytes, or 12 Base64
        // characters, and exactly 8 bytes become 16 bytes, or 24 characters.
        byte[] result = cipher.doFinal(data.getBytes("UTF-8"));
        return new String(Base64Codec.encode(result));
    }

    public static String decrypt(String data, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        // The raw key bytes are used directly, without going through SecretKeyFactory.
        SecretKeySpec desKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
        byte[] result = cipher.doFinal(Base64Codec.decode(data.toCharArray()));
        return new String(result);
    }
}
