/*
 * Persists one Login object in the private "login" preferences file. It Java-serializes the object
 * and stores the Base64 text under the key login; getLogin reverses that, and clearSP wipes the
 * file.
 */
package com.callerix.cloudclassroom_tzgwykt.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.callerix.cloudclassroom_tzgwykt.bean.Login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtil {
	
	/**
	 * Activity whose getSharedPreferences locates the preference file.
	 */
	private Activity ctx;
	public SPUtil(Activity activities){
		this.ctx = activities;
	}
	
	/**
	 * 保存登录信息
	 */
	public void saveLogin(Login mLogin) {
		// Uses commit, so the value is written before this returns; an IOException before the
		// commit is printed and leaves the stored value unchanged.
		ByteArrayOutputStream byteArrayOutputStream;
		try {
			/*把mLogin对象写入byteArrayOutputStream */
			byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(mLogin);
			
			SharedPreferences sharedPreferences = ctx.getSharedPreferences("login",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			/*把byteArrayOutputStream转为Base64字符串*/
			String syncDevicenew = new String(Base64.encode(
					byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
			editor.putString("login", syncDevicenew);
			editor.commit();
			objectOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when nothing is stored, or when reading the object fails with IOException or
	 * ClassNotFoundException, both swallowed here.
	 */
	public Login getLogin() {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		String loginJson;
		Login mLogin = null;
		loginJson = sharedPreferences.getString("login", "") ;
		try {
			if (!TextUtils.isEmpty(loginJson)) {
				byte[] syncDeviceByte1 = Base64
						.decode(loginJson.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						syncDeviceByte1);
				ObjectInputStream oi;
					oi = new ObjectInputStream(byteArrayInputStream);
					 mLogin = (Login) oi.readObject();
					oi.close();
			}
		} catch (IOException  e) {
		} catch (ClassNotFoundException e) {
		}
		return mLogin;
	}
	/**
	 * 清除Shared Preferences中的内容
	 */
	public void clearSP() {
		// Clears every key in the login file, not only login, and commits at once.
		SharedPreferences splogin = ctx.getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		splogin.edit().clear().commit();
	}
}
