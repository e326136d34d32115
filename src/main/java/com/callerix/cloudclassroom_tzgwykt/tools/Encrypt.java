package com.callerix.cloudclassroom_tzgwykt.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login JSON (Login bean) on the device, encrypted.
 * <p>
 * saveUserInfo encrypts with {@link #KEY} (DES, see {@link DesUtil}) and stores the Base64 text in
 * the SharedPreferences file "userinfo"; getUserInfo returns that stored (still encrypted) text,
 * or "" when nothing is stored; callers then call decrypt(key, text) with their key.
 */
public class Encrypt {

	/** Key used to store the user info; BaseActivity decrypts with the same literal. */
	public static final String KEY = "ENCRYPT_KEY_PLACEHOLDER";

	private static final String PREFS = "userinfo";
	private static final String PREF_INFO = "info";

	/**
	 * 保存用户信息 (the login JSON), encrypted with {@link #KEY}.
	 */
	public static void saveUserInfo(Context context, String info) throws Exception {
		String encrypted = DesUtil.encrypt(info, KEY);
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously, so the login data is on disk when the method returns.
		sp.edit().putString(PREF_INFO, encrypted).commit();
	}

	/**
	 * 读取保存的(加密的)用户信息; "" when no user is stored.
	 */
	public static String getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return sp.getString(PREF_INFO, "");
	}

	/**
	 * 删除保存的用户信息 (logout / account disabled).
	 */
	public static void deleteUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Afterwards getUserInfo returns "" until the next saveUserInfo.
		sp.edit().remove(PREF_INFO).commit();
	}

	/**
	 * 解密: decrypts text stored by saveUserInfo. Throws when the key does not match.
	 */
	public static String decrypt(String key, String data) throws Exception {
		// Here the key comes first; DesUtil takes the data first.
		return DesUtil.decrypt(data, key);
	}

}
