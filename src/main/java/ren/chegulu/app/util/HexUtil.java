/*
 * Converts bytes to lowercase hex and back, two digits per byte with the high nibble first.
 */
package ren.chegulu.app.util;

import java.io.ByteArrayOutputStream;

public final class HexUtil {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift keeps the sign bits out: byte -1 gives (b>>4)&0xf = 15 and
			// b&0xf = 15, so "ff".
			sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
		}
		return sb.toString();
	}

	public static String toHex(byte[] bytes) {
		return encode(bytes);
	}

	/**
	 * Never throws: text that is not hex gives an empty array, which the caller's decryption then refuses.
	 */
	public static byte[] decode(String hex) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Null is treated as empty. Character.digit also accepts uppercase, so "0A" decodes to
		// {10}.
		String s = hex == null ? "" : hex.trim();
		if (s.length() % 2 != 0) {
			return new byte[0];
		}
		for (int i = 0; i < s.length(); i += 2) {
			int hi = Character.digit(s.charAt(i), 16);
			int lo = Character.digit(s.charAt(i + 1), 16);
			if (hi < 0 || lo < 0) {
				return new byte[0];
			}
			out.write((hi << 4) | lo);
		}
		return out.toByteArray();
	}
}
