package com.talrivan.faceworld;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.qiniu.android.storage.UploadManager;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.vo.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stub server on 127.0.0.1 for each test. The real TabHost
 * runs: the fake tab shadows are replaced by empty ones, and tab activities are started by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.RealTabHost.class, AppTest.RealTabSpec.class, AppTest.RealTabActivity.class,
		AppTest.RealActivityGroup.class, AppTest.TabActivityManager.class })
public abstract class AppTest {
	protected StubServer server;

	// These empty shadows let the real TabHost, TabSpec, TabActivity and ActivityGroup code run
	// instead of Robolectric's fakes.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(android.app.ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		/**
		 * Tab activities keyed by tab id ("paihang", "renwu", "wo"). The map is static, so it is
		 * cleared before each test.
		 */
		static final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// Runs the full lifecycle so each tab is resumed as it would be on a device. The real
			// TabHost then shows the window that is returned.
			Activity a = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume().get();
			started.put(id, a);
			return a.getWindow();
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> activityClass(Intent intent) {
			try {
				// The intent must name its activity class explicitly.
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		// Points the app's base URLs at this test's server before any activity starts.
		AppConstants.URL = server.baseUrl() + "faceworld/";
		AppConstants.imgURL = server.baseUrl() + "img/";
		UploadManager.uploadUrl = server.baseUrl() + "upload";
		TabActivityManager.started.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (answers come from other threads). */
	protected void await(Callable<Boolean> condition) throws Exception {
		// Waits up to 10 s. The condition is checked before the timeout, so one last pass can
		// still succeed.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs callbacks that other threads have posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected void awaitText(final View view, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) view).getText().toString());
			}
		});
	}

	/** Lets the app's requests in flight finish. */
	protected void settle() throws Exception {
		// Idles for about 300 ms without waiting for any condition.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Posts one action to the stub server as the app does and returns the answer. */
	protected String post(String action, String json) throws Exception {
		return postData(action, DES.encode(json));
	}

	/** Posts an already encoded "data" field. */
	protected String postData(String action, String data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConstants.URL + action + ".action").openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		// Base64 output can contain '+', '/' and '=', which must be URL-encoded in a form body.
		out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// A non-2xx answer makes getInputStream throw, which fails the test.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	/** Signs the given user in as LoginActivity leaves it: the queried UserInfo in App. */
	protected UserInfo signIn(int userId) throws Exception {
		UserInfo info = new Gson().fromJson(post("appUser/queryUser", "{\"userId\":" + userId + "}"), UserInfo.class);
		info.setShareType("QQ");
		App.getInstance().setUserInfo(info);
		return info;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		// setup() runs create, start, postCreate and resume, then makes the activity visible.
		return c.setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(App.getInstance(), cls));
	}

	/** Pulls a list down (refresh) or up (next page) as the user does; it shows refreshing until the app ends it. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void pull(PullToRefreshBase view, boolean up) throws Exception {
		// Depends on the library's private field name. If that field is renamed, this throws
		// NoSuchFieldException.
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		view.setRefreshing(false);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** Pulls as the user does while the server can't be reached, and waits until the app has ended the refresh. */
	@SuppressWarnings("rawtypes")
	protected void pullFailing(final PullToRefreshBase view, boolean up) throws Exception {
		// Requests go to the "down/" path until the refresh ends. The normal path is restored only
		// if await succeeds.
		AppConstants.URL = server.baseUrl() + "down/";
		pull(view, up);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !view.isRefreshing();
			}
		});
		AppConstants.URL = server.baseUrl() + "faceworld/";
	}

	/** The rows an adapter view shows now. */
	protected int rows(final android.widget.AdapterView<?> view) {
		if (view.getAdapter() == null) {
			return 0;
		}
		int extras = 0;
		if (view instanceof android.widget.ListView) {
			android.widget.ListView list = (android.widget.ListView) view;
			// A ListView adapter's count includes header and footer views, so they are subtracted.
			extras = list.getHeaderViewsCount() + list.getFooterViewsCount();
		}
		return view.getAdapter().getCount() - extras;
	}

	protected void awaitRows(final android.widget.AdapterView<?> view, final int count) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(view) == count;
			}
		});
	}

	/** The button a screen built in code shows with this text. */
	protected View button(View root, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// Matches views whose text contains the string, ignoring case. Takes the first match and
		// throws if there is none.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** A picture file as a gallery or the camera leaves it. */
	protected java.io.File picture(java.io.File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		// Writes a solid-colour JPEG at quality 90, which BitmapFactory can decode.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(android.graphics.Color.MAGENTA);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	protected Intent nextStarted(Activity a) {
		// Removes the intent from the queue, so each call returns the next one, or null when none
		// are left.
		return shadowOf(a).getNextStartedActivity();
	}
}
