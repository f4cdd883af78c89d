/*
 * Tests the sign-in screen through the ShareSDK test double, whose static answer field decides how
 * the third-party sign-in ends. A new Weibo user is added to the store and sent to gender choice.
 * A QQ user whose token matches a stored user goes to the main screen. An error or cancel answer
 * shows a failure toast and starts nothing.
 */
package com.talrivan.faceworld;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	/**
	 * answer is static and would carry over into the next test, so it is reset to COMPLETE after
	 * every test.
	 */
	@After
	public void signInWorksAgain() {
		ShareSDK.answer = ShareSDK.COMPLETE;
	}

	@Test
	public void newUserSignsInWithWeiboAndChoosesGender() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		assertEquals("版本  v1.0.2", ((TextView) login.findViewById(R.id.log_version_tv)).getText().toString());
		login.findViewById(R.id.rl_weibo).performClick();
		// Waits until the screen either finishes or has queued the next activity.
		await(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
		Intent next = nextStarted(login);
		assertEquals(SelectGenderActivity.class.getName(), next.getComponent().getClassName());
		// A third store user (index 2) is created with the address 杭州, and the app keeps the local
		// Weibo token.
		assertEquals("杭州", server.store().users.get(2).address);
		assertEquals("SinaWeibo_local_user", App.getInstance().getUserInfo().getToken());
	}

	@Test
	public void knownUserGoesStraightToMain() throws Exception {
		// Giving store user 0 the QQ token makes the sign-in match that account, whose user id is
		// 1.
		server.store().users.get(0).token = "QQ_local_user";
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.rl_qq).performClick();
		await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals(1, App.getInstance().getUserInfo().getUserId());
	}

	@Test
	public void failedOrCancelledSignInSaysSo() throws Exception {
		// ShadowToast is reset on each pass so awaitToast sees only that pass's toast. After both
		// passes the store still holds its two users.
		for (String answer : new String[] { ShareSDK.ERROR, ShareSDK.CANCEL }) {
			ShadowToast.reset();
			ShareSDK.answer = answer;
			LoginActivity login = start(LoginActivity.class);
			login.findViewById(R.id.rl_qq).performClick();
			awaitToast("登录失败！");
			assertNull(nextStarted(login));
		}
		assertTrue(server.store().users.size() == 2);
	}
}
