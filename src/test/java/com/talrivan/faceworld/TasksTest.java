package com.talrivan.faceworld;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TasksTest extends AppTest {

	private MainRenwuActivity tasks() throws Exception {
		signIn(1);
		MainRenwuActivity a = start(MainRenwuActivity.class);
		awaitRows((GridView) a.findViewById(R.id.recommend_pintug_gv), 3);
		return a;
	}

	@Test
	public void recommendedMenAndJigsawsOpen() throws Exception {
		MainRenwuActivity a = tasks();
		await(() -> a.findViewById(R.id.rec_image1).hasOnClickListeners());
		a.findViewById(R.id.rec_image1).performClick();
		assertEquals(1, nextStarted(a).getIntExtra("manId", -1));
		((GridView) a.findViewById(R.id.recommend_pintug_gv)).performItemClick(null, 1, 0);
		Intent game = nextStarted(a);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(6, game.getIntExtra("photosId", -1));
		a.findViewById(R.id.fb_rl_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void signInOncePerDay() throws Exception {
		MainRenwuActivity a = tasks();
		awaitText(a.findViewById(R.id.right_text), "签到");
		a.findViewById(R.id.right_ll).performClick();
		awaitToast("签到成功,你已获得5F币");
		assertEquals("已签到", ((TextView) a.findViewById(R.id.right_text)).getText().toString());
		assertEquals(35, server.store().user(1).fCoin);

		MainRenwuActivity again = start(MainRenwuActivity.class);
		awaitText(again.findViewById(R.id.right_text), "已签到");
		assertEquals("-2", com.google.gson.JsonParser.parseString(post("appUser/addSignIn", "{\"userId\":1}")).getAsJsonObject().get("state").getAsString());
		assertEquals(35, server.store().user(1).fCoin);
	}

	@Test
	public void jigsawPageUnlocksThePhoto() throws Exception {
		signIn(1);
		GameActivity a = start(GameActivity.class, new Intent(App.getInstance(), GameActivity.class).putExtra("photosId", 5));
		WebView web = (WebView) a.findViewById(R.id.wv_weibo);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url.startsWith(server.baseUrl() + "faceworld/appCommon/jigsawUrl.action?data="));
		String page;
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			page = s.next();
		}
		assertTrue(page.contains("appMan/jigsawUnlockManPhotos.action"));
		// what the page's script does when the game is finished
		String data = Uri.parse(url).getQueryParameter("data");
		assertTrue(page.contains(data));
		assertTrue(postData("appMan/jigsawUnlockManPhotos", data).contains("\"0\""));
		assertTrue(server.store().user(1).unlockedPhotos.contains(5));

		shadowOf(web).getWebChromeClient().onJsAlert(web, url, "拼图成功，照片已解锁", new JsResult(r -> { }));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拼图成功，照片已解锁", ((TextView) dlg.findViewById(R.id.title)).getText().toString());
		dlg.findViewById(R.id.dialog_btn_ok).performClick();
		assertTrue(a.isFinishing());
	}
}
