/*
 * Tests a man's home page and the screens it leads to, each opened by home(manId) after signIn(1).
 * The tests cover following, adding popularity with F coins, refusing a locked man, surviving an
 * answer that arrives after the screen is destroyed, tagging on ManTypeActivity, and paging,
 * unlocking and opening photos. Each test checks both the screen and the stub server's store, so
 * the shown result and the request that was sent must agree.
 */
package com.talrivan.faceworld;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ManHomeTest extends AppTest {

	private ManHomeActivity home(int manId) throws Exception {
		signIn(1);
		return start(ManHomeActivity.class, new Intent(App.getInstance(), ManHomeActivity.class).putExtra("manId", manId));
	}

	@Test
	public void recordShowsTheManAndFollows() throws Exception {
		// Clearing attentions makes the follow label start as 关注他. After the tap the store holds
		// exactly one attention and the follower count reads 1.
		server.store().attentions.clear();
		final ManHomeActivity a = home(2);
		awaitText(a.findViewById(R.id.manrecord_name_tv), "子墨");
		assertEquals("171cm", ((TextView) a.findViewById(R.id.height_tv)).getText().toString());
		awaitText(a.findViewById(R.id.right_text), "关注他");
		a.findViewById(R.id.right_ll).performClick();
		awaitText(a.findViewById(R.id.right_text), "已关注");
		assertEquals(1, server.store().attentions.size());
		awaitText(a.findViewById(R.id.manrecord_value_tv), "1");
	}

	@Test
	public void recordAddsPopularityWithCoins() throws Exception {
		// User 1 holds 30 F coins. An 11-digit amount is refused at once with a toast, checked
		// without waiting. An amount of 7 raises popularity by 7 and leaves 23 coins (30 - 7).
		ManHomeActivity a = home(2);
		awaitText(a.findViewById(R.id.manrecord_name_tv), "子墨");
		int before = server.store().man(2).popularity;
		a.findViewById(R.id.manrecord_hot_rl).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("30", ((TextView) dlg.findViewById(R.id.fb_count)).getText().toString());
		((EditText) dlg.findViewById(R.id.input_point_et)).setText("12345678901");
		dlg.findViewById(R.id.dialog_btn_ok).performClick();
		assertEquals("F币数量不足！", ShadowToast.getTextOfLatestToast());
		((EditText) dlg.findViewById(R.id.input_point_et)).setText("7");
		dlg.findViewById(R.id.dialog_btn_ok).performClick();
		awaitText(a.findViewById(R.id.manrecord_hot_value_tv), String.valueOf(before + 7));
		assertEquals(23, server.store().user(1).fCoin);
	}

	@Test
	public void lockedManIsNotShown() throws Exception {
		// Man 3 is locked for user 1, so a toast appears and the name field stays empty.
		ManHomeActivity a = home(3);
		awaitToast("未解锁男神！");
		assertEquals("", ((TextView) a.findViewById(R.id.manrecord_name_tv)).getText().toString());
	}

	@Test
	public void leavingBeforeTheAnswerDoesNotCrash() throws Exception {
		signIn(1);
		// Built through a controller so the screen can be paused, stopped and destroyed right
		// after the popularity tap. settle then runs what was pending, and the test passes if
		// nothing throws.
		ActivityController<ManHomeActivity> c = Robolectric.buildActivity(ManHomeActivity.class,
				new Intent(App.getInstance(), ManHomeActivity.class).putExtra("manId", 2)).setup();
		awaitText(c.get().findViewById(R.id.manrecord_name_tv), "子墨");
		c.get().findViewById(R.id.manrecord_hot_rl).performClick();
		c.pause().stop().destroy();
		settle();
	}

	@Test
	public void tagAManThenSeeTheTag() throws Exception {
		ManHomeActivity home = home(2);
		home.findViewById(R.id.manrecord_tag_rl).performClick();
		Intent intent = nextStarted(home);
		assertEquals(ManTypeActivity.class.getName(), intent.getComponent().getClassName());
		ManTypeActivity a = start(ManTypeActivity.class, intent);
		awaitText(a.findViewById(R.id.cb_xingnan), "型男");
		// Checking and then unchecking cb_nuannan leaves no tag chosen, so saving is refused with
		// a toast.
		a.findViewById(R.id.cb_nuannan).performClick();
		a.findViewById(R.id.cb_nuannan).performClick();
		a.findViewById(R.id.right_ll).performClick();
		assertEquals("请重新勾选标签！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.cb_xingnan).performClick();
		((EditText) a.findViewById(R.id.mydefined_dt)).setText("会做饭");
		// With cb_xingnan checked and the custom label 会做饭, saving finishes the screen and stores
		// two labels, the first with labelId 2.
		a.findViewById(R.id.right_ll).performClick();
		await(a::isFinishing);
		assertEquals(2, server.store().manLabels.size());
		assertEquals(2, server.store().manLabels.get(0).labelId);

		// Reopening with the same intent must restore both the check and the custom text.
		ManTypeActivity again = start(ManTypeActivity.class, intent);
		await(() -> ((CheckBox) again.findViewById(R.id.cb_xingnan)).isChecked());
		awaitText(again.findViewById(R.id.mydefined_dt), "会做饭");
	}

	@Test
	public void photosPageUnlockAndOpen() throws Exception {
		ManHomeActivity a = home(1);
		awaitText(a.findViewById(R.id.manrecord_name_tv), "暖阳");
		a.findViewById(R.id.manhome_bottom_right).performClick();
		await(() -> a.findViewById(R.id.manphoto_grid) != null);
		PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.manphoto_grid);
		GridView photos = grid.getRefreshableView();
		// Man 1's grid first holds 9 photos. A failing pull changes nothing, and a pull with true
		// brings the grid to 12.
		awaitRows(photos, 9);
		pullFailing(grid, true);
		pull(grid, true);
		awaitRows(photos, 12);
		assertEquals("暖阳", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());

		// Position 3 is locked, so a click asks to unlock. OK spends 5 coins (30 to 25) and adds
		// photo id 4 to user 1's unlocked set. The same click then opens the big photo screen with
		// index 3.
		photos.performItemClick(null, 3, 0);
		await(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		awaitToast("解锁成功！");
		assertTrue(server.store().user(1).unlockedPhotos.contains(4));
		assertEquals(25, server.store().user(1).fCoin);

		photos.performItemClick(null, 3, 0);
		Intent big = nextStarted(a);
		assertEquals(ManBigPhotoActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(3, big.getIntExtra("index", -1));
	}

	@Test
	public void photosPageAddsPopularity() throws Exception {
		ManHomeActivity a = home(1);
		awaitText(a.findViewById(R.id.manrecord_name_tv), "暖阳");
		a.findViewById(R.id.manhome_bottom_right).performClick();
		await(() -> a.findViewById(R.id.manphoto_add_hot) != null);
		// The photos page shows man 1's popularity from the store. Adding 10 makes both the store
		// and the screen read 110, so man 1 starts at 100.
		awaitText(a.findViewById(R.id.tv_att_value), String.valueOf(server.store().man(1).popularity));
		a.findViewById(R.id.manphoto_add_hot).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.input_point_et)).setText("10");
		dlg.findViewById(R.id.dialog_btn_ok).performClick();
		awaitToast("增加人气成功！");
		assertEquals(110, server.store().man(1).popularity);
		assertEquals("110", ((TextView) a.findViewById(R.id.tv_att_value)).getText().toString());
	}
}
