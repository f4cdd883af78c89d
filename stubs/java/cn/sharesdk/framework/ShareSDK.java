// Stand-in for the ShareSDK sign-in and share service (not served by any registry here; the real one signs in
// through Weibo and QQ). It signs in one local account; a test may set answer to make the next sign-in fail or cancel.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	public static final String COMPLETE = "complete";
	public static final String ERROR = "error";
	public static final String CANCEL = "cancel";
	/** How showUser answers: COMPLETE, ERROR or CANCEL. */
	public static String answer = COMPLETE;

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void closeDebug() {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
