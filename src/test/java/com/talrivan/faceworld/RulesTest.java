package com.talrivan.faceworld;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talrivan.faceworld.vo.ManPhoto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the jobs rest on. */
public class RulesTest extends AppTest {

	private void type(EditText et, String text) {
		for (char c : text.toCharArray()) {
			et.setSelection(et.length());
			et.getText().append(c);
		}
	}

	@Test
	public void refusedAndFailedRequestsAreShown() throws Exception {
		signIn(999);
		start(MainRenwuActivity.class);
		awaitToast("用户信息错误！");

		signIn(1);
		server.stop();
		start(ManHomeActivity.class, new Intent(App.getInstance(), ManHomeActivity.class).putExtra("manId", 1));
		awaitToast("获取数据失败！");
	}

	@Test
	public void commentAndScoreInputLimits() throws Exception {
		signIn(1);
		String data = JsonParser.parseString(post("appMan/manPhotosList", "{\"manId\":1,\"userId\":1,\"pageNo\":1}"))
				.getAsJsonObject().get("data").toString();
		ArrayList<ManPhoto> photos = new Gson().fromJson(data, new TypeToken<ArrayList<ManPhoto>>() {}.getType());
		ManBigPhotoActivity a = start(ManBigPhotoActivity.class, new Intent(App.getInstance(), ManBigPhotoActivity.class)
				.putExtra("manPhoto", photos).putExtra("index", 2));
		settle();
		a.findViewById(R.id.manbig_comment_text).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText input = (EditText) popup.getContentView().findViewById(R.id.input_et);
		popup.getContentView().findViewById(R.id.btn_text).performClick();
		assertEquals("内容不能为空哦~", ShadowToast.getTextOfLatestToast());
		type(input, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		assertEquals(25, input.length());

		a.findViewById(R.id.manbig_grade_text).performClick();
		input = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.input_et);
		type(input, "120");
		assertEquals("12", input.getText().toString());

		a.findViewById(R.id.manbig_comment_text).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		type((EditText) popup.getContentView().findViewById(R.id.input_et), "好");
		popup.getContentView().findViewById(R.id.btn_text).performClick();
		awaitToast("发布成功");
		popup.getContentView().findViewById(R.id.btn_text).performClick();
		awaitToast("不能重复打分");
		assertEquals(1, server.store().comments.stream().filter(c -> c.photosId == 3).count());
	}

	@Test
	public void profileFieldsAreChecked() throws Exception {
		signIn(1);
		authManInformationActivity a = start(authManInformationActivity.class);
		String[][] steps = { { "", "", "", "电话号没有填写哦~" }, { "123", "", "", "电话号填写不对哦~" },
				{ "13912345678", "", "", "真实姓名没有填写哦~" }, { "13912345678", "李!", "", "名字写错啦~" },
				{ "13912345678", "李雷", "", "生日没有填写哦~" } };
		for (String[] step : steps) {
			((EditText) a.findViewById(R.id.phoneNumber_dt)).setText(step[0]);
			((EditText) a.findViewById(R.id.realName_dt)).setText(step[1]);
			a.findViewById(R.id.right_ll).performClick();
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		((TextView) a.findViewById(R.id.birthday_tv)).setText("1995-08-01");
		a.findViewById(R.id.right_ll).performClick();
		assertEquals("签名没有填写哦~", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.signature_dt)).setText("你好");
		a.findViewById(R.id.right_ll).performClick();
		assertEquals("请选择封面头像~", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, server.store().user(1).manId);
	}

	@Test
	public void tooFewCoinsUnlockNothing() throws Exception {
		server.store().user(1).fCoin = 3;
		signIn(1);
		ManHomeActivity a = start(ManHomeActivity.class, new Intent(App.getInstance(), ManHomeActivity.class).putExtra("manId", 1));
		a.findViewById(R.id.manhome_bottom_right).performClick();
		await(() -> a.findViewById(R.id.manphoto_grid) != null);
		GridView photos = ((PullToRefreshGridView) a.findViewById(R.id.manphoto_grid)).getRefreshableView();
		awaitRows(photos, 9);
		photos.performItemClick(null, 3, 0);
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals(Color.parseColor("#E53935"), ((TextView) dlg.findViewById(R.id.my_fb)).getCurrentTextColor());
		assertFalse(dlg.findViewById(R.id.dialog_btn_ok).isClickable());
		assertEquals("{\"state\":\"-2\"}", post("appMan/unlockManPhotos", "{\"userId\":1,\"photosId\":4}"));
		assertEquals(3, server.store().user(1).fCoin);

		a.findViewById(R.id.manphoto_add_hot).performClick();
		await(() -> ShadowDialog.getLatestDialog() != dlg);
		Dialog hot = ShadowDialog.getLatestDialog();
		((EditText) hot.findViewById(R.id.input_point_et)).setText("4");
		hot.findViewById(R.id.dialog_btn_ok).performClick();
		assertEquals("F币数量不足！", ShadowToast.getTextOfLatestToast());
	}
}
