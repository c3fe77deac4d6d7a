package ren.chegulu.app.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class StringUtil {
	/**
	 * 62 characters; randomString picks each position independently by a uniform index into this
	 * string.
	 */
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 设备注册报文的传输编码(UTF-8 的 Base64)，decode 是它的逆
	 */
	public static String encodeForTransport(String s) {
		try {
			// A null s throws inside the try and so also yields null.
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decode(String s) {
		try {
			// Trimming first tolerates surrounding whitespace, and DEFAULT also accepts
			// line-wrapped input, so output written with NO_WRAP decodes too; null or malformed
			// input gives null.
			return new String(Base64.decode(s.trim(), Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String randomString(int length) {
		// A length of 0 returns an empty string; a negative length throws from the StringBuilder
		// constructor.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	public static String randomCode(int length) {
		return randomString(length);
	}

	/**
	 * 手机号码(短信验证码发往用户名)
	 */
	public static boolean isValidUserId(String userId) {
		// Requires exactly 11 digits starting with 1: "13900000001" passes, while a 12-digit
		// number or a "+86" prefix fails.
		return userId != null && userId.matches("^1\\d{10}$");
	}

	/**
	 * 空值或空串时返回缺省值
	 */
	public static String defaultIfEmpty(String s, String defaultValue) {
		return s == null || s.length() == 0 ? defaultValue : s;
	}

	/**
	 * Same result as defaultIfEmpty, as are the four methods below; strip does no trimming.
	 */
	public static String nullToDefault(String s, String defaultValue) {
		return defaultIfEmpty(s, defaultValue);
	}

	public static String valueOrDefault(String s, String defaultValue) {
		return defaultIfEmpty(s, defaultValue);
	}

	public static String orDefault(String s, String defaultValue) {
		return defaultIfEmpty(s, defaultValue);
	}

	public static String defaultString(String s, String defaultValue) {
		return defaultIfEmpty(s, defaultValue);
	}

	public static String strip(String s, String defaultValue) {
		return defaultIfEmpty(s, defaultValue);
	}

	public static String bytesToHex(byte[] bytes) {
		return HexUtil.encode(bytes);
	}

	public static String hash(String s) {
		try {
			return bytesToHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			// The fallback is the decimal String hashCode, so callers can get either a hex digest
			// or a signed integer text.
			return String.valueOf(s.hashCode());
		}
	}

	/**
	 * 按分隔符拆分，从不返回 null
	 */
	public static List<String> split(String s, String separator) {
		List<String> parts = new ArrayList<String>();
		if (s == null) {
			return parts;
		}
		int start = 0;
		int end;
		// Example: split("a,,b", ",") gives ["a", "", "b"]; a trailing separator adds a final
		// empty part and "" gives [""]; only a null s gives an empty list.
		while ((end = s.indexOf(separator, start)) >= 0) {
			parts.add(s.substring(start, end));
			start = end + separator.length();
		}
		parts.add(s.substring(start));
		return parts;
	}

	public static double toDouble(String s) {
		try {
			// Null, blank or unparsable input all give 0, which cannot be told apart from a real
			// zero.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
