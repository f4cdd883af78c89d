/*
 * Checks the tabbed main screen. It has three tabs and opens on tab 0 unless the PAK extra is
 * true. Which activity fills the wo tab depends on the signed-in user. TabActivityManager.started
 * maps tab tags to activities and is read after each tab switch.
 */
package com.talrivan.faceworld;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {

	@Test
	public void opensOnRankingsWithThreeTabs() throws Exception {
		signIn(1);
		MainActivity main = start(MainActivity.class);
		TabHost tabs = main.getTabHost();
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(TabActivityManager.started.get("paihang") instanceof MainPaihangActivity);
		tabs.setCurrentTab(1);
		assertTrue(TabActivityManager.started.get("renwu") instanceof MainRenwuActivity);
		tabs.setCurrentTab(2);
		assertTrue(TabActivityManager.started.get("wo") instanceof MainWoActivity);
		// No started tab activity may contain a left_ll view.
		for (Activity tab : TabActivityManager.started.values()) {
			assertNull(tab.findViewById(R.id.left_ll));
		}
	}

	@Test
	public void verifiedManOpensOnHisMeTab() throws Exception {
		signIn(2);
		// With PAK set to true, user 2 opens on tab 2, and the wo tab holds MainWoManActivity.
		MainActivity main = start(MainActivity.class, new Intent(App.getInstance(), MainActivity.class).putExtra("PAK", true));
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertTrue(TabActivityManager.started.get("wo") instanceof MainWoManActivity);
		assertNull(TabActivityManager.started.get("wo").findViewById(R.id.left_ll));
	}
}
