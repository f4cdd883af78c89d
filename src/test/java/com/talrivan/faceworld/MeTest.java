/*
 * Tests the ordinary user's own tab, MainWoActivity, as user 1, and the screens it opens: the
 * settings popup, the follow list and messages. me() returns once the name 小颜 is shown. settings
 * opens the popup via right_ll, clicks one row and asserts that the popup closed. The list tests
 * drive pull-to-refresh lists with pull and pullFailing and count rows with awaitRows.
 */
package com.talrivan.faceworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTest {

	private MainWoActivity me() throws Exception {
		signIn(1);
		MainWoActivity a = start(MainWoActivity.class);
		awaitText(a.findViewById(R.id.username_tv), "小颜");
		return a;
	}

	private String started(Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	@Test
	public void profileCoinsFollowsAndLikedLabels() throws Exception {
		MainWoActivity a = me();
		// User 1 starts with 30 coins, 10 recent men and the labels 温柔、阳光. Picking item 2 in the
		// label dialog appends 高冷, joined with 、, and the store then holds three label ids.
		awaitText(a.findViewById(R.id.fb_count_tv), "30");
		awaitRows((GridView) a.findViewById(R.id.recent_bg), 10);
		assertEquals("温柔、阳光", ((TextView) a.findViewById(R.id.wserlebel_tv)).getText().toString());

		a.findViewById(R.id.add_type).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		GridView labels = (GridView) dlg.findViewById(R.id.sysuserlebel_gv);
		labels.performItemClick(labels.getAdapter().getView(2, null, labels), 2, 2);
		dlg.findViewById(R.id.dialog_btn_ok).performClick();
		awaitText(a.findViewById(R.id.wserlebel_tv), "温柔、阳光、高冷");
		assertEquals(3, server.store().user(1).labelIds.size());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		// With no verification, the apply button reads 我要做男神 and opens the form without a PAK
		// extra. Clicking the first recent man starts a screen with manId 1.
		server.store().user(1).verification = null;
		MainWoActivity a = me();
		assertEquals(View.VISIBLE, a.findViewById(R.id.apply_btn).getVisibility());
		assertEquals("我要做男神", ((TextView) a.findViewById(R.id.apply_btn)).getText().toString());
		a.findViewById(R.id.apply_btn).performClick();
		Intent apply = nextStarted(a);
		assertEquals(authManInformationActivity.class.getName(), apply.getComponent().getClassName());
		assertNull(apply.getSerializableExtra("PAK"));
		a.findViewById(R.id.my_attention_all).performClick();
		assertEquals(MyAttentionActivity.class.getName(), started(a));
		a.findViewById(R.id.message_rl).performClick();
		assertEquals(MyMessageActivity.class.getName(), started(a));
		awaitRows((GridView) a.findViewById(R.id.recent_bg), 10);
		((GridView) a.findViewById(R.id.recent_bg)).performItemClick(null, 0, 0);
		assertEquals(1, nextStarted(a).getIntExtra("manId", -1));
	}

	/**
	 * Clicks right_ll, takes the latest popup, clicks the given row in it and asserts that the
	 * popup is no longer showing. The row view is returned for further checks.
	 */
	private View settings(Activity a, int row) {
		a.findViewById(R.id.right_ll).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = popup.getContentView().findViewById(row);
		v.performClick();
		assertFalse(popup.isShowing());
		return v;
	}

	@Test
	public void settingsPopup() throws Exception {
		MainWoActivity a = me();
		settings(a, R.id.popup_about_rl);
		assertEquals(AboutActivity.class.getName(), started(a));
		settings(a, R.id.popup_suggest_rl);
		assertEquals(SuggestActivity.class.getName(), started(a));

		// A cache file last modified a minute ago must be deleted once the clear row is clicked.
		File cached = new File(a.getCacheDir(), "old.tmp");
		cached.createNewFile();
		cached.setLastModified(System.currentTimeMillis() - 60000);
		settings(a, R.id.popup_clear_rl);
		await(() -> !cached.exists());

		// Switching account opens LoginActivity, clears the QQ platform's stored user id and
		// finishes this screen.
		settings(a, R.id.popup_switch_rl);
		assertEquals(LoginActivity.class.getName(), started(a));
		assertNull(ShareSDK.getPlatform(a, "QQ").getDb().getUserId());
		assertTrue(a.isFinishing());
	}

	@Test
	public void manSettingsCanEditHisProfile() throws Exception {
		signIn(2);
		MainWoManActivity a = start(MainWoManActivity.class);
		// For user 2 the revise row is visible, and it passes the ManDetail with id 1 as PAK.
		View revise = settings(a, R.id.popup_revise_rl);
		assertEquals(View.VISIBLE, revise.getVisibility());
		Intent edit = nextStarted(a);
		assertEquals(authManInformationActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, ((com.talrivan.faceworld.vo.ManDetail) edit.getSerializableExtra("PAK")).getId());
	}

	@Test
	public void followListPagesAndUnfollows() throws Exception {
		signIn(1);
		MyAttentionActivity a = start(MyAttentionActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_myattention);
		ListView list = ptr.getRefreshableView();
		// The 12 follows load 10 at a time. After a failing pull, a pull with true shows all 12.
		awaitRows(list, 10);
		assertEquals("共关注12位", ((TextView) a.findViewById(R.id.right_text)).getText().toString());
		pullFailing(ptr, true);
		pull(ptr, true);
		awaitRows(list, 12);

		// Unfollowing row 1 drops the count to 11 and reloads the first 10 rows. It also sets
		// result code 1 with PAK true. Another pull then shows 11.
		list.getAdapter().getView(1, null, list).findViewById(R.id.remove_atten).performClick();
		awaitText(a.findViewById(R.id.right_text), "共关注11位");
		awaitRows(list, 10);
		assertEquals(11, server.store().attentions.size());
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("PAK", false));
		pull(ptr, true);
		awaitRows(list, 11);
	}

	@Test
	public void messagesPageForwardAndRefresh() throws Exception {
		signIn(1);
		MyMessageActivity a = start(MyMessageActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_mymessage);
		ListView list = ptr.getRefreshableView();
		// The 13 messages load as 10 and then 3. A further pull with true only toasts that there
		// is no more data, and a pull with false reloads the first 10.
		awaitRows(list, 10);
		pullFailing(ptr, true);
		pull(ptr, true);
		awaitRows(list, 13);
		pull(ptr, true);
		awaitToast("没有更多数据！");
		assertEquals(13, rows(list));
		pull(ptr, false);
		awaitRows(list, 10);
	}

	@Test
	public void messagesEmptyAndFailed() throws Exception {
		signIn(1);
		// An empty store shows 暂无数据 as the empty view. After server.stop(), a newly started screen
		// shows 加载失败，点击重试 instead.
		server.store().messages.clear();
		MyMessageActivity a = start(MyMessageActivity.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_mymessage)).getRefreshableView();
		await(() -> "暂无数据".equals(((TextView) list.getEmptyView()).getText().toString()));
		server.stop();
		MyMessageActivity failed = start(MyMessageActivity.class);
		ListView failedList = ((PullToRefreshListView) failed.findViewById(R.id.lv_mymessage)).getRefreshableView();
		await(() -> "加载失败，点击重试".equals(((TextView) failedList.getEmptyView()).getText().toString()));
	}
}
