/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the fixed
 * initialization vector below and the key string's bytes as the key. Ciphertext travels as a hex
 * string through HexUtil. Either direction returns null when the cipher step fails.
 */
package ren.chegulu.app.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ren.chegulu.app.Constant;

public final class DesCipher {
	// ====初始向量
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	// ====加密
	public static String encrypt(String input, String key) {
		IvParameterSpec ips = new IvParameterSpec(iv);
		String hex = null;
		byte[] bytes;
		try {
			SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "DES");
			Cipher cip = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cip.init(Cipher.ENCRYPT_MODE, sks, ips);
			// Plaintext bytes come from Constant.CHARSET, while decrypt decodes as UTF-8, so a
			// round trip gives back the same text only when both agree.
			bytes = cip.doFinal(input.getBytes(Constant.CHARSET));
		} catch (Exception e) {
			return hex;
		}
		hex = HexUtil.encode(bytes);
		return hex;

	}

	// ====解密
	public static String decrypt(String data, String key) {
		// Expects hex text as produced by encrypt; its bytes must form whole DES blocks for
		// doFinal to succeed.
		byte[] buf = HexUtil.decode(data);
		IvParameterSpec ips = new IvParameterSpec(iv);
		SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "DES");
		byte[] decrypted;
		try {
			Cipher cip = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cip.init(Cipher.DECRYPT_MODE, sks, ips);
			decrypted = cip.doFinal(buf);
		} catch (Exception e) {
			return null;
		}
		try {
			return new String(decrypted, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(decrypted);
		}
	}
}
