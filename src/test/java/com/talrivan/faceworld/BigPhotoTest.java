/*
 * Robolectric tests of the full-size photo screen, run against the stub server that AppTest
 * exposes as server. bigPhoto fetches man 1's photo list with a real post and opens
 * ManBigPhotoActivity on the chosen index. It then waits until tv_num shows the store's comment
 * count for that photo, so every test starts from a loaded screen. shownComments counts the
 * visible rows on one comment page. popup drives the text-input popup that both the score button
 * and the comment button open. The tests cover comment paging, swiping between photos, scoring
 * only once, and sharing.
 */
package com.talrivan.faceworld;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talrivan.faceworld.adapter.CommentAdapter;
import com.talrivan.faceworld.vo.ManPhoto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BigPhotoTest extends AppTest {

	/**
	 * Store comments are matched by photosId == index + 1, so index 0 is the photo with id 1. The
	 * method returns only after tv_num shows that photo's count and settle has run.
	 */
	private ManBigPhotoActivity bigPhoto(int index) throws Exception {
		signIn(1);
		String data = JsonParser.parseString(post("appMan/manPhotosList", "{\"manId\":1,\"userId\":1,\"pageNo\":1}"))
				.getAsJsonObject().get("data").toString();
		// The TypeToken keeps the ArrayList<ManPhoto> element type for Gson. The resulting list is
		// handed to the screen as the manPhoto extra, next to the index extra.
		ArrayList<ManPhoto> photos = new Gson().fromJson(data, new TypeToken<ArrayList<ManPhoto>>() {}.getType());
		ManBigPhotoActivity a = start(ManBigPhotoActivity.class, new Intent(App.getInstance(), ManBigPhotoActivity.class)
				.putExtra("manPhoto", photos).putExtra("index", index));
		awaitText(a.findViewById(R.id.tv_num), String.valueOf(server.store().comments.stream().filter(c -> c.photosId == index + 1).count()));
		settle();
		return a;
	}

	/**
	 * Takes the CommentAdapter from the comment ViewPager and counts the children of the given
	 * page whose visibility is VISIBLE. It returns 0 while no adapter or page view exists, so
	 * await loops can poll it before comments arrive.
	 */
	private int shownComments(ManBigPhotoActivity a, int page) {
		CommentAdapter adapter = (CommentAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter();
		ViewGroup layout = adapter == null ? null : (ViewGroup) adapter.getView(page);
		int shown = 0;
		for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
			shown += layout.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	/**
	 * Clicks the button, takes the latest popup from the Robolectric application shadow, types the
	 * text into input_et and clicks btn_text. The popup is returned to the caller.
	 */
	private PopupWindow popup(ManBigPhotoActivity a, int button, String text) {
		a.findViewById(button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.input_et)).setText(text);
		popup.getContentView().findViewById(R.id.btn_text).performClick();
		return popup;
	}

	@Test
	public void firstTapShowsCommentsInPagesOfFive() throws Exception {
		ManBigPhotoActivity a = bigPhoto(0);
		View comments = a.findViewById(R.id.viewpager);
		// Comments start hidden. The first tap on right_ll shows them and changes the label to
		// 隐藏评论.
		assertEquals(View.GONE, comments.getVisibility());
		a.findViewById(R.id.right_ll).performClick();
		assertEquals("隐藏评论", ((TextView) a.findViewById(R.id.right_text)).getText().toString());
		assertEquals(View.VISIBLE, comments.getVisibility());
		// Photo 1 has seven comments, since one more makes tv_num read 8. At five per page, page 0
		// holds five rows.
		await(() -> shownComments(a, 0) == 5);
		((ViewPager) comments).setCurrentItem(1);
		((ViewPager) comments).setCurrentItem(0);
		// The remaining two of the seven comments sit on page 1.
		await(() -> shownComments(a, 1) == 2);
		// Posting an eighth comment raises tv_num to 8, and the current page must again show five
		// rows.
		popup(a, R.id.manbig_comment_text, "第八条");
		awaitText(a.findViewById(R.id.tv_num), "8");
		await(() -> shownComments(a, ((ViewPager) comments).getCurrentItem()) == 5);
		a.findViewById(R.id.right_ll).performClick();
		assertEquals(View.GONE, comments.getVisibility());
	}

	@Test
	public void swipingToAnotherPhotoShowsItsComments() throws Exception {
		// Swiping the photo pager to index 1 (photo id 2) shows its count of 0 and resets the
		// label to 显示评论. A tap still shows the comment pager, even though it is empty.
		ManBigPhotoActivity a = bigPhoto(0);
		((ViewPager) a.findViewById(R.id.viewpager_bigphoto)).setCurrentItem(1);
		awaitText(a.findViewById(R.id.tv_num), "0");
		assertEquals("显示评论", ((TextView) a.findViewById(R.id.right_text)).getText().toString());
		a.findViewById(R.id.right_ll).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewpager).getVisibility());
	}

	@Test
	public void quickSwipesShowTheLastPhoto() throws Exception {
		// Starts on index 1 and adds a comment to photo 2 directly on the server. It then swipes
		// away and back at once. Only the last swipe's result may remain, so the screen must show
		// the fresh count of 1 and exactly one row.
		ManBigPhotoActivity a = bigPhoto(1);
		post("appMan/addPhotosCmt", "{\"photosId\":2,\"userId\":1,\"commentText\":\"好\"}");
		ViewPager photos = (ViewPager) a.findViewById(R.id.viewpager_bigphoto);
		photos.setCurrentItem(0);
		photos.setCurrentItem(1);
		await(() -> shownComments(a, 0) > 0);
		settle();
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
		assertEquals(1, shownComments(a, 0));
	}

	@Test
	public void scoreOnceAndComment() throws Exception {
		// A score of 88 is stored under key 1 in photo 2's scores and displayed as 88.0. A second
		// score of 60 is refused with 不能重复打分, and the store keeps one score. The new comment is
		// expected at index 7 of the store's comment list.
		ManBigPhotoActivity a = bigPhoto(1);
		PopupWindow popup = popup(a, R.id.manbig_grade_text, "88");
		awaitToast("发布成功");
		assertEquals(88.0, server.store().photo(2).scores.get(1), 0);
		awaitText(a.findViewById(R.id.tv_grade), "88.0");
		popup(a, R.id.manbig_grade_text, "60");
		awaitToast("不能重复打分");
		assertEquals(1, server.store().photo(2).scores.size());

		popup(a, R.id.manbig_comment_text, "真好看");
		awaitText(a.findViewById(R.id.tv_num), "1");
		assertEquals("真好看", server.store().comments.get(7).commentText);
	}

	@Test
	public void shareHandsThePhotoOn() throws Exception {
		// Sharing must start an intent whose action is ACTION_CHOOSER.
		ManBigPhotoActivity a = bigPhoto(0);
		a.findViewById(R.id.manbig_share_text).performClick();
		Intent share = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
	}
}
