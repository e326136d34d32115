package com.callerix.cloudclassroom_tzgwykt.tools;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密 of strings.
 * <p>
 * Scheme: DES/ECB/PKCS5Padding; the key is the first 8 bytes of the UTF-8 key string; the clear
 * text is UTF-8; the cipher text is standard Base64 (RFC 4648 alphabet, '=' padding, no line
 * breaks). ECB is deterministic, so the server can compare password cipher texts without
 * decrypting them.
 * <p>
 * Used for the login / change-password passwords, the password kept in the prefs, and the
 * study_sync request and response. The replacement server calls this class directly, so it has
 * no Android dependency (own Base64 below).
 */
public class DesUtil {

	/** Shared key of the app and the server (8 bytes are used). */
	public static final String KEY = "ccr_tz08";

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	/**
	 * 加密 with {@link #KEY}.
	 */
	public static String encrypt(String data) throws Exception {
		return encrypt(data, KEY);
	}

	/**
	 * 解密 with {@link #KEY}.
	 */
	public static String decrypt(String data) throws Exception {
		return decrypt(data, KEY);
	}

	/**
	 * Encrypts UTF-8 text with the given key and returns Base64 text.
	 */
	public static String encrypt(String data, String key) throws Exception {
		if (data == null) {
			return null;
		}
		// A new Cipher is made per call because Cipher instances are not thread-safe.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, makeKey(key));
		// PKCS5 pads to whole 8-byte blocks, so a 5-byte password gives 8 bytes, which is 12
		// Base64 characters.
		return Base64.encode(cipher.doFinal(data.getBytes(CHARSET)));
	}

	/**
	 * Decrypts Base64 text produced by {@link #encrypt(String, String)}. Throws when the text is
	 * not Base64 or was not encrypted with this key.
	 */
	public static String decrypt(String data, String key) throws Exception {
		if (data == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, makeKey(key));
		return new String(cipher.doFinal(Base64.decode(data.trim())), CHARSET);
	}

	private static SecretKey makeKey(String key) throws Exception {
		byte[] raw = key.getBytes(CHARSET);
		byte[] k = new byte[8];
		// Shorter keys are zero padded; longer keys use their first 8 bytes.
		System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 8));
		// DESKeySpec takes exactly these 8 bytes. DES ignores the low (parity) bit of each byte,
		// so keys that differ only there encrypt alike.
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(k));
	}

	/**
	 * Minimal standard Base64 (android.util.Base64 is not on a plain JVM, java.util.Base64 is not
	 * on old Android releases).
	 */
	static class Base64 {
		private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
				.toCharArray();
		/**
		 * Only ASCII is indexed. -1 marks a character outside the alphabet.
		 */
		private static final int[] INDEX = new int[128];
		static {
			for (int i = 0; i < INDEX.length; i++) {
				INDEX[i] = -1;
			}
			for (int i = 0; i < ALPHABET.length; i++) {
				INDEX[ALPHABET[i]] = i;
			}
		}

		static String encode(byte[] in) {
			// Four characters are written per started 3-byte group: 8 bytes give 12 characters.
			StringBuilder sb = new StringBuilder((in.length + 2) / 3 * 4);
			for (int i = 0; i < in.length; i += 3) {
				int b0 = in[i] & 0xff;
				int b1 = i + 1 < in.length ? in[i + 1] & 0xff : 0;
				int b2 = i + 2 < in.length ? in[i + 2] & 0xff : 0;
				sb.append(ALPHABET[b0 >> 2]);
				sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
				// A short last group gets '=' in place of its missing characters: one byte gives
				// "xx==", two bytes give "xxx=".
				sb.append(i + 1 < in.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
				sb.append(i + 2 < in.length ? ALPHABET[b2 & 0x3f] : '=');
			}
			return sb.toString();
		}

		static byte[] decode(String s) {
			// Whitespace (line breaks from other encoders) is skipped; '-' and '_' of the URL-safe
			// alphabet are accepted as '+' and '/'.
			int[] vals = new int[s.length()];
			int n = 0;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// The first '=' ends the data, and anything after it is ignored.
				if (c == '=') {
					break;
				}
				if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
					continue;
				}
				if (c == '-') {
					c = '+';
				} else if (c == '_') {
					c = '/';
				}
				int v = c < 128 ? INDEX[c] : -1;
				if (v < 0) {
					throw new IllegalArgumentException("not Base64: " + c);
				}
				vals[n++] = v;
			}
			// One leftover character carries only 6 bits, less than one byte, so no encoder
			// produces this length.
			if (n % 4 == 1) {
				throw new IllegalArgumentException("bad Base64 length");
			}
			// Each character carries 6 bits: 11 characters (12 minus one '=') give 88 bits, which
			// is 8 bytes. Spare low bits of the last character are dropped.
			byte[] out = new byte[n * 3 / 4];
			int o = 0;
			for (int i = 0; i < n; i += 4) {
				int v0 = vals[i];
				// Because n % 4 is never 1 here, every group has at least two characters.
				int v1 = vals[i + 1];
				int v2 = i + 2 < n ? vals[i + 2] : 0;
				int v3 = i + 3 < n ? vals[i + 3] : 0;
				out[o++] = (byte) ((v0 << 2) | (v1 >> 4));
				if (i + 2 < n) {
					out[o++] = (byte) (((v1 & 0x0f) << 4) | (v2 >> 2));
				}
				if (i + 3 < n) {
					out[o++] = (byte) (((v2 & 0x03) << 6) | v3);
				}
			}
			return out;
		}
	}
}
