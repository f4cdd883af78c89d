/*
 * Tests the verified man's own pages as user 2, plus photo upload, cropping, the photo viewer, and
 * the apply-as-a-man form. manMe opens MainWoManActivity and waits for the coin count 8.
 * pickAndCrop plays out the gallery-and-crop round trip several screens share: it answers the
 * picker with a file, runs the crop activity on the intent the screen starts, and hands the crop's
 * result back. The apply test forces one failed submit by moving a cropped file away, then retries
 * after moving it back.
 */
package com.talrivan.faceworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManMeTest extends AppTest {

	private MainWoManActivity manMe() throws Exception {
		signIn(2);
		MainWoManActivity a = start(MainWoManActivity.class);
		awaitText(a.findViewById(R.id.fb_count_tv), "8");
		return a;
	}

	/** Picks a picture in the gallery and crops it, as a user does from a screen's picture dialog; answers the crop's file. */
	private File pickAndCrop(Activity a, File file) throws Exception {
		// The caller must already have opened the picture dialog. Its checkphoto row starts the
		// gallery picker.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkphoto).performClick();
		Intent pick = nextStarted(a);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent clip = nextStarted(a);
		assertEquals(authClipPictureActivity.class.getName(), clip.getComponent().getClassName());
		authClipPictureActivity crop = start(authClipPictureActivity.class, clip);
		// Clicking 确定 sets the crop's result. That result is delivered to the first screen as the
		// answer to the crop intent, and its path extra names the cropped file.
		button(crop.getWindow().getDecorView(), "确定").performClick();
		shadowOf(a).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return new File(shadowOf(crop).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void photoGridAddsDeletesAndViews() throws Exception {
		MainWoManActivity a = manMe();
		GridView grid = (GridView) a.findViewById(R.id.photos);
		// 13 cells: position 0 opens MyUploadActivity and the other 12 are man 1's photos.
		// Position 2 is photo2.png, the photo with id 2.
		assertEquals(13, rows(grid));
		ListAdapter adapter = grid.getAdapter();
		adapter.getView(0, null, grid).findViewById(R.id.wo_recent_icon).performClick();
		assertEquals(MyUploadActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		View photo = adapter.getView(2, null, grid).findViewById(R.id.wo_recent_icon);
		photo.performClick();
		Intent detail = nextStarted(a);
		assertEquals(SpaceImageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.baseUrl() + "img/photo2.png", detail.getStringExtra("url"));

		// A long click shows delete only on that cell. Reusing position 3's view for position 0
		// must hide it again, so recycled views do not keep the button.
		photo.performLongClick();
		View delete = adapter.getView(2, null, grid).findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.GONE, adapter.getView(0, adapter.getView(3, null, grid), grid).findViewById(R.id.delete).getVisibility());
		// Deleting removes photo 2 from the store, leaving 11 photos and 12 cells.
		delete.performClick();
		awaitToast("删除成功");
		assertNull(server.store().photo(2));
		assertEquals(11, server.store().photos.stream().filter(p -> p.manId == 1).count());
		assertEquals(12, rows(grid));
	}

	@Test
	public void failedRefreshKeepsTheProfile() throws Exception {
		signIn(2);
		// The screen is paused, isChanged is set and user 2 is removed from the store. The refresh
		// on resume then fails with 用户信息错误, and the man detail already loaded (id 1) must survive.
		ActivityController<MainWoManActivity> c = Robolectric.buildActivity(MainWoManActivity.class).setup();
		c.pause();
		MainWoManActivity.isChanged = true;
		server.store().users.remove(server.store().user(2));
		c.resume();
		awaitToast("用户信息错误！");
		settle();
		assertEquals(1, c.get().manDetail.getId());
	}

	@Test
	public void rowsOpenMessagesAndRecommendations() throws Exception {
		MainWoManActivity a = manMe();
		a.findViewById(R.id.message_rl).performClick();
		assertEquals(MyMessageActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.recommend_rl).performClick();
		assertEquals(MyRecommendActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void uploadAPhoto() throws Exception {
		signIn(2);
		MyUploadActivity a = start(MyUploadActivity.class);
		a.findViewById(R.id.login_up_iv).performClick();
		// A 120x90 gallery picture is cropped and shown. Saving with unlock value 3 appends a
		// photo for man 1 whose clear file name is among the store's uploads.
		pickAndCrop(a, picture(new File(a.getCacheDir(), "gallery.jpg"), 120, 90));
		assertNotNull(((ImageView) a.findViewById(R.id.login_up_iv)).getDrawable());
		((EditText) a.findViewById(R.id.input_fcoin)).setText("3");
		a.findViewById(R.id.right_ll).performClick();
		await(a::isFinishing);
		Store.Photo added = server.store().photos.get(server.store().photos.size() - 1);
		assertEquals(1, added.manId);
		assertEquals(3, added.unlockValue);
		assertTrue(server.store().uploads.containsKey(added.clearPhotoName));
	}

	@Test
	public void cropKeepsTheRatio() throws Exception {
		// With clipRatio 0.75 on a 200x100 picture, the crop keeps the full height of 100. The
		// width is 133, which is 100 / 0.75 = 133.3 without the fraction. The file is written
		// under mFilePath.
		File file = picture(new File(App.getInstance().getCacheDir(), "wide.jpg"), 200, 100);
		authClipPictureActivity crop = start(authClipPictureActivity.class, new Intent(App.getInstance(), authClipPictureActivity.class)
				.putExtra("path", file.getPath()).putExtra("clipRatio", 0.75));
		button(crop.getWindow().getDecorView(), "确定").performClick();
		String path = shadowOf(crop).getResultIntent().getStringExtra("path");
		assertTrue(path.startsWith(authClipPictureActivity.mFilePath));
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		assertEquals(133, o.outWidth);
		assertEquals(100, o.outHeight);
	}

	@Test
	public void viewAPhoto() throws Exception {
		// The viewer gets the URL, start position and size as extras. Once its ImageView has a
		// drawable, a tap finishes the screen.
		SpaceImageDetailActivity a = start(SpaceImageDetailActivity.class, new Intent(App.getInstance(), SpaceImageDetailActivity.class)
				.putExtra("url", server.baseUrl() + "img/photo.png").putExtra("locationX", 10).putExtra("locationY", 20)
				.putExtra("width", 100).putExtra("height", 100));
		ImageView image = (ImageView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		await(() -> image.getDrawable() != null);
		image.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void applyAsAManWithPhotos() throws Exception {
		signIn(1);
		authManInformationActivity a = start(authManInformationActivity.class);
		((EditText) a.findViewById(R.id.phoneNumber_dt)).setText("13912345678");
		((EditText) a.findViewById(R.id.realName_dt)).setText("李雷");
		((EditText) a.findViewById(R.id.signature_dt)).setText("你好");
		a.findViewById(R.id.birthday_tv).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so (1995, 7, 1) is 1 August 1995. That date selects
		// 狮子座 and is stored as 1995-08-01. The spinner selections 10 and 3 are expected to store
		// 天蝎座 and O.
		date.updateDate(1995, 7, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("狮子座", ((Spinner) a.findViewById(R.id.spinner_constellation)).getSelectedItem());
		((Spinner) a.findViewById(R.id.spinner_constellation)).setSelection(10);
		((Spinner) a.findViewById(R.id.spinnerbloodType)).setSelection(3);
		a.findViewById(R.id.coverHeadImg).performClick();
		File cover = pickAndCrop(a, picture(new File(a.getCacheDir(), "cover.jpg"), 100, 100));
		a.findViewById(R.id.personalHeadImg).performClick();
		pickAndCrop(a, picture(new File(a.getCacheDir(), "head.jpg"), 100, 100));
		// The star site picture takes another route. After the gallery result the screen starts a
		// zoom intent, and the test writes a 90x120 picture to its EXTRA_OUTPUT file before
		// answering. That picture's height of 120 is stored as starHeight.
		a.findViewById(R.id.starSitePic).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.checkphoto).performClick();
		shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///star.jpg")));
		Intent zoom = nextStarted(a);
		picture(new File(((Uri) zoom.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 90, 120);
		shadowOf(a).receiveResult(zoom, Activity.RESULT_OK, new Intent().putExtra("done", true));

		// With the cover moved away, the first submit fails with a toast after two uploads have
		// reached the store, and user 1 keeps man id 0. Moving the file back lets the second
		// submit finish.
		File away = new File(cover.getPath() + ".away");
		cover.renameTo(away);
		a.findViewById(R.id.right_ll).performClick();
		awaitToast("提交失败啦~");
		await(() -> server.store().uploads.size() == 2);
		settle();
		assertEquals(0, server.store().user(1).manId);
		away.renameTo(cover);
		a.findViewById(R.id.right_ll).performClick();
		await(a::isFinishing);
		// Success starts MainActivity with PAK true. The new man's fields, the star picture
		// upload, verification "1" and the app's man detail id must all match.
		Intent main = nextStarted(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("PAK", false));
		Store.Man man = server.store().man(server.store().user(1).manId);
		assertEquals("李雷", man.nickName);
		assertEquals("1995-08-01", man.birthday);
		assertEquals("天蝎座", man.constellation);
		assertEquals("O", man.bloodType);
		assertEquals(120, man.starHeight);
		assertTrue(server.store().uploads.containsKey(man.starSitePic));
		assertEquals("1", server.store().user(1).verification);
		assertEquals(man.id, App.getInstance().getUserInfo().getManDetail().getId());
	}

	@Test
	public void editManProfile() throws Exception {
		signIn(2);
		// Editing passes user 2's ManDetail as PAK, so the fields start filled. Only the signature
		// changes, and the stored blood type A is kept.
		authManInformationActivity a = start(authManInformationActivity.class, new Intent(App.getInstance(), authManInformationActivity.class)
				.putExtra("PAK", App.getInstance().getUserInfo().getManDetail()));
		assertEquals("暖阳", ((EditText) a.findViewById(R.id.realName_dt)).getText().toString());
		((EditText) a.findViewById(R.id.signature_dt)).setText("新签名");
		a.findViewById(R.id.right_ll).performClick();
		await(a::isFinishing);
		assertEquals("新签名", server.store().man(1).signature);
		assertEquals("A", server.store().man(1).bloodType);
	}
}
