package com.talrivan.faceworld;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecommendTest extends AppTest {

	/** The gallery's media store: each picked picture's file path. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { uri.getQueryParameter("path") });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void recommendationsPageAndOpenTheForm() throws Exception {
		signIn(1);
		ActivityController<MyRecommendActivity> c = Robolectric.buildActivity(MyRecommendActivity.class).setup();
		MyRecommendActivity a = c.get();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_recommend);
		ListView list = ptr.getRefreshableView();
		awaitRows(list, 10);
		pullFailing(ptr, true);
		pull(ptr, true);
		awaitRows(list, 12);
		c.pause().stop().restart().resume();
		awaitRows(list, 10);
		server.store().recommendations.clear();
		pull(ptr, false);
		await(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
		server.store().users.remove(server.store().user(1));
		pull(ptr, false);
		awaitToast("用户信息错误！");
		assertFalse(ptr.isRefreshing());
		a.findViewById(R.id.myreco_bottom_add_tv).performClick();
		assertEquals(MyRecoFormActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void recommendAManWithThreePictures() throws Exception {
		signIn(1);
		Robolectric.setupContentProvider(Gallery.class, "media");
		MyRecoFormActivity a = start(MyRecoFormActivity.class);
		((EditText) a.findViewById(R.id.manName)).setText("韩梅梅的哥哥");
		((EditText) a.findViewById(R.id.manIntroduce)).setText("很高很帅");
		int[] slots = { R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img1 };
		File[] files = new File[4];
		for (int i = 0; i < 4; i++) {
			a.findViewById(slots[i]).performClick();
			files[i] = picture(new File(a.getCacheDir(), "reco" + i + ".jpg"), 60, 60);
			shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/" + i + "?path=" + files[i].getPath())));
		}
		int before = server.store().recommendations.size();
		files[3].delete();
		a.findViewById(R.id.myreco_bottom_right).performClick();
		awaitToast("上传失败！");
		await(() -> server.store().uploads.size() == 2);
		settle();
		assertFalse(a.isFinishing());
		assertEquals(before, server.store().recommendations.size());
		picture(files[3], 60, 60);
		a.findViewById(R.id.myreco_bottom_right).performClick();
		await(a::isFinishing);
		Store.Recommend r = server.store().recommendations.get(server.store().recommendations.size() - 1);
		assertEquals("韩梅梅的哥哥", r.manName);
		String[] keys = r.imgNames.split(",");
		assertEquals(3, keys.length);
		for (String key : keys) {
			assertTrue(key.startsWith("user_1_"));
		}
		await(() -> server.store().uploads.keySet().containsAll(java.util.Arrays.asList(keys)));
	}
}
