// Stand-in for the closed-source XG push SDK's XGPushManager: the push service is not rebuilt, so the tags the app
// sets are only logged.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {
	private static final String TAG = "XGPushManager";

	public static void setTag(Context context, String tagName) {
		Log.d(TAG, "setTag " + tagName);
	}

	public static void deleteTag(Context context, String tagName) {
		Log.d(TAG, "deleteTag " + tagName);
	}
}
