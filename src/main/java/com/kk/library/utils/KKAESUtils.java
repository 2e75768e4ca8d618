/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, carrying the ciphertext as
 * Base64 without line breaks. Both directions derive the key the same way through getAESKey and
 * use the same fixed IV, so text encrypted here decrypts here with the same key string. Any
 * cryptographic failure is swallowed and yields null.
 */
package com.kk.library.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KKAESUtils {

	public static final String IV_STRING = "p15oWAjIDb513jon";
	/**
	 * AES-128 key size in bytes.
	 */
	public static final int SECURE_KEY_LENGTH = 16;

	/**
	 * 获取密钥
	 */
	public static byte[] getAESKey(String key) throws UnsupportedEncodingException {
		// The key text is cut or zero-padded to 16 bytes: a 20-byte key keeps its first 16 bytes,
		// and a 5-byte key gets 11 trailing zero bytes.
		byte[] bytes = key.getBytes("UTF-8");
		byte[] keyBytes = new byte[SECURE_KEY_LENGTH];
		System.arraycopy(bytes, 0, keyBytes, 0, Math.min(bytes.length, SECURE_KEY_LENGTH));
		return keyBytes;
	}

	/**
	 * 解密
	 */
	public static String decrypt(String dataStr, String key) {
		if (dataStr == null) {
			return null;
		}
		String result = null;
		// Decoding happens outside the try, so malformed Base64 throws IllegalArgumentException to
		// the caller instead of returning null.
		byte[] data = Base64.decode(dataStr, Base64.NO_WRAP);
		try {
			byte[] keyBytes = getAESKey(key);
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Both methods must build the same IV bytes, or decryption fails with
			// BadPaddingException and returns null.
			IvParameterSpec ivParameterSpec = new IvParameterSpec(IV_STRING.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
			byte[] resultBytes = cipher.doFinal(data);
			result = new String(resultBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (InvalidKeyException e) {
		} catch (InvalidAlgorithmParameterException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}
		return result;
	}

	public static String encrypt(String data, String key) {
		if (data == null) {
			return null;
		}
		String result = null;
		try {
			byte[] keyBytes = getAESKey(key);
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(IV_STRING.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
			// getBytes uses the default charset, which is UTF-8 on Android, matching the UTF-8
			// decoding in decrypt.
			byte[] resultBytes = cipher.doFinal(data.getBytes());
			result = Base64.encodeToString(resultBytes, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (InvalidKeyException e) {
		} catch (InvalidAlgorithmParameterException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}
		return result;
	}

}
