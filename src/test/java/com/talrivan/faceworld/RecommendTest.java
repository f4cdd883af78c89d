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

import java.io.File;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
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
		MyRecommendActivity a = start(MyRecommendActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_recommend);
		ListView list = ptr.getRefreshableView();
		awaitRows(list, 10);
		pull(ptr, true);
		awaitRows(list, 12);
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
		int[] slots = { R.id.iv_img1, R.id.iv_img2, R.id.iv_img3 };
		for (int i = 0; i < 3; i++) {
			a.findViewById(slots[i]).performClick();
			File file = picture(new File(a.getCacheDir(), "reco" + i + ".jpg"), 60, 60);
			shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/" + i + "?path=" + file.getPath())));
		}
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
