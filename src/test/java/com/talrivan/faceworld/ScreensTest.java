package com.talrivan.faceworld;

import android.widget.EditText;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends AppTest {

	@Test
	public void chooseGenderWithLoadingDialog() throws Exception {
		server.store().user(1).selectGender = "-1";
		signIn(1);
		SelectGenderActivity a = start(SelectGenderActivity.class);
		a.findViewById(R.id.manIv).performClick();
		NiftyDialogBuilder loading = NiftyDialogBuilder.getInstance(a);
		assertTrue(loading.isShowing());
		assertEquals("马上就好...", ((TextView) loading.findViewById(R.id.dialog_confirm_content)).getText().toString());
		await(a::isFinishing);
		assertFalse(loading.isShowing());
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("1", server.store().user(1).selectGender);
	}

	@Test
	public void feedbackNeedsText() throws Exception {
		signIn(1);
		SuggestActivity a = start(SuggestActivity.class);
		((EditText) a.findViewById(R.id.suggest_dt)).setText("   ");
		a.findViewById(R.id.suggest_bt).performClick();
		awaitToast("请填写意见！");
		((EditText) a.findViewById(R.id.suggest_dt)).setText("希望多些男神");
		a.findViewById(R.id.suggest_bt).performClick();
		await(a::isFinishing);
		assertEquals("希望多些男神", server.store().feedback.get(0).get("context"));
		assertEquals("小颜", server.store().feedback.get(0).get("userName"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		signIn(1);
		AboutActivity a = start(AboutActivity.class);
		assertEquals("颜界FaceWorld  v1.0.2", ((TextView) a.findViewById(R.id.version)).getText().toString());
		a.findViewById(R.id.left_ll).performClick();
		assertTrue(a.isFinishing());
	}
}
