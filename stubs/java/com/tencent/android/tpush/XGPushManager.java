// Stand-in for the closed-source XG push SDK's XGPushManager: the push service is not rebuilt, so the tags the app
// sets are only kept in memory for this process and logged.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {
	private static final String TAG = "XGPushManager";
	private static final Set<String> TAGS = new LinkedHashSet<String>();

	private XGPushManager() {
	}

	public static void setTag(Context context, String tagName) {
		synchronized (TAGS) {
			TAGS.add(tagName);
		}
		Log.d(TAG, "setTag " + tagName);
	}

	public static void deleteTag(Context context, String tagName) {
		synchronized (TAGS) {
			TAGS.remove(tagName);
		}
		Log.d(TAG, "deleteTag " + tagName);
	}
}
