/*
 * Shared helpers for the app version name, toasts on the application context and a numeric check.
 */
package com.talrivan.faceworld.util;

import android.content.Context;
import android.widget.Toast;

import com.talrivan.faceworld.App;

public class CommonUtil {

	public static String getAppVersionName(Context context) {
		try {
			// Returns an empty string if the lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void showToast(String text) {
		Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNumeric(String str) {
		// Matches the whole string as digits with an optional fraction: "12" and "12." pass, while
		// ".5" and "-1" fail.
		return str.matches("\\d+(\\.\\d*)?");
	}
}
