package com.talrivan.faceworld;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.talrivan.faceworld.vo.ManGod;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RankingsTest extends AppTest {

	private MainPaihangActivity rankings() throws Exception {
		signIn(1);
		final MainPaihangActivity a = start(MainPaihangActivity.class);
		await(() -> a.findViewById(R.id.ph_vp) != null);
		return a;
	}

	private ListView list(MainPaihangActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_paihang)).getRefreshableView();
	}

	@Test
	public void popularityRankingPagesAndOpensAMan() throws Exception {
		MainPaihangActivity a = rankings();
		assertEquals("分类", ((TextView) a.findViewById(R.id.right_text)).getText().toString());
		ListView list = list(a);
		awaitRows(list, 10);
		java.util.List<Store.Man> byPopularity = new java.util.ArrayList<Store.Man>(server.store().men);
		byPopularity.sort((x, y) -> y.popularity - x.popularity);
		assertEquals(byPopularity.get(0).id, ((ManGod) list.getAdapter().getItem(1)).getId());
		pullFailing((PullToRefreshListView) a.findViewById(R.id.lv_paihang), true);
		pull((PullToRefreshListView) a.findViewById(R.id.lv_paihang), true);
		awaitRows(list, 14);
		pull((PullToRefreshListView) a.findViewById(R.id.lv_paihang), false);
		awaitRows(list, 10);
		list.performItemClick(null, 2, 0);
		assertEquals(byPopularity.get(1).id, nextStarted(a).getIntExtra("manId", -1));
	}

	@Test
	public void themeListsShowOneLabel() throws Exception {
		MainPaihangActivity a = rankings();
		a.findViewById(R.id.right_ll).performClick();
		awaitText(a.findViewById(R.id.right_text), "主题");
		ViewPager pager = (ViewPager) a.findViewById(R.id.ph_vp);
		assertEquals("暖男", pager.getAdapter().getPageTitle(0));
		awaitRows(list(a), 4);
		for (int i = 1; i <= 4; i++) {
			ManGod man = (ManGod) list(a).getAdapter().getItem(i);
			assertEquals(1, server.store().man(man.getId()).labelId);
		}
		server.store().men.forEach(m -> m.labelId = 2);
		pull((PullToRefreshListView) a.findViewById(R.id.lv_paihang), false);
		await(() -> list(a).getCount() == list(a).getHeaderViewsCount() + list(a).getFooterViewsCount());
	}

	@Test
	public void themeListsSurviveRecreation() throws Exception {
		signIn(1);
		ActivityController<MainPaihangActivity> c = Robolectric.buildActivity(MainPaihangActivity.class).setup();
		await(() -> c.get().findViewById(R.id.ph_vp) != null);
		c.get().findViewById(R.id.right_ll).performClick();
		awaitText(c.get().findViewById(R.id.right_text), "主题");
		c.recreate();
		awaitRows(list(c.get()), 10);
		assertEquals("分类", ((TextView) c.get().findViewById(R.id.right_text)).getText().toString());
	}

	@Test
	public void lockedManOnPageTwoIsUnlockedWithCoins() throws Exception {
		MainPaihangActivity a = rankings();
		ListView list = list(a);
		awaitRows(list, 10);
		int first = ((ManGod) list.getAdapter().getItem(1)).getId();
		pull((PullToRefreshListView) a.findViewById(R.id.lv_paihang), true);
		awaitRows(list, 14);
		int row = 11;
		while (((ManGod) list.getAdapter().getItem(row)).getUnlockMethods() != -1) {
			row++;
		}
		int manId = ((ManGod) list.getAdapter().getItem(row)).getId();
		list.performItemClick(null, row, 0);
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("解锁这位男神需要10F币", ((TextView) dlg.findViewById(R.id.today_fb)).getText().toString());
		dlg.findViewById(R.id.dialog_btn_ok).performClick();
		awaitToast("解锁成功！");
		awaitRows(list, 10);
		assertEquals(first, ((ManGod) list.getAdapter().getItem(1)).getId());
		assertTrue(server.store().user(1).unlockedMen.contains(manId));
		assertEquals(20, server.store().user(1).fCoin);
	}

	@Test
	public void starSiteShowsStarsAndOpensAMan() throws Exception {
		java.util.List<Store.Man> later = new java.util.ArrayList<Store.Man>(server.store().men.subList(10, 14));
		server.store().men.removeAll(later);
		MainPaihangActivity a = rankings();
		ViewPager pager = (ViewPager) a.findViewById(R.id.ph_vp);
		pager.setCurrentItem(2);
		await(() -> a.findViewById(R.id.gridView) != null);
		PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) a.findViewById(R.id.gridView);
		awaitRows(grid.getRefreshableView(), 10);
		pull(grid, true);
		awaitToast("没有更多数据！");
		server.store().men.addAll(later);
		pullFailing(grid, true);
		pull(grid, true);
		awaitRows(grid.getRefreshableView(), 14);
		grid.getRefreshableView().performItemClick(null, 3, 0);
		assertEquals(4, nextStarted(a).getIntExtra("manId", -1));
		assertFalse(a.isFinishing());
	}
}
