/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns it as Base64Codec text,
 * and decrypts such text back. One key string is used both as the DES key and as the IV, so
 * decryptDes needs exactly the key that encryptDes used.
 */
package com.quatevo;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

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

    public static String encryptDes(String strIn, String key) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec reads the first 8 bytes of the UTF-8 key and throws InvalidKeyException if
        // there are fewer than 8.
        DESKeySpec localDESKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKey localSecretKey = SecretKeyFactory.getInstance("DES").generateSecret(localDESKeySpec);
        // DES-CBC requires an 8-byte IV, so the key must encode to exactly 8 bytes or init throws
        // InvalidAlgorithmParameterException.
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        localCipher.init(Cipher.ENCRYPT_MODE, localSecretKey, iv);
        byte[] encrypted = localCipher.doFinal(strIn.getBytes("UTF-8"));
        // The ciphertext bytes go through Base64Codec.encode and the result is turned into a
        // String.
        return new String(Base64Codec.encode(encrypted));
    }

    public static String decryptDes(String strIn, String key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        // Here the key bytes are wrapped directly instead of going through SecretKeyFactory, and
        // the same bytes are used as the IV.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

        // Base64Codec.decode rebuilds the ciphertext; a wrong key or damaged input usually fails
        // here with BadPaddingException.
        byte[] decrypted = cipher.doFinal(Base64Codec.decode(strIn.toCharArray()));
        // The plaintext bytes are decoded with the platform default charset.
        return new String(decrypted);
    }

}
