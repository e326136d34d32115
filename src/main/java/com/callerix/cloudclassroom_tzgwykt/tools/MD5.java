/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns lower-case hex, treating null as ""
 * and returning "" if MD5 or UTF-8 is unavailable.
 */
package com.callerix.cloudclassroom_tzgwykt.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要: 32 lower-case hex digits of the UTF-8 bytes.
 */
public class MD5 {

	public static String toMd5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xff;
				// Integer.toHexString(0x0a) gives "a", so the leading '0' keeps each byte at two
				// digits and the result at 32.
				if (b < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
