/*
 * Covers SubmitCommodityActivity, which supplies details for a product missing from the catalogue.
 * The first test reaches it from the no-result page of a scanned code. It fills the three photo
 * slots through the gallery chooser, submits, and checks the stub Store kept one submission with
 * the code and three photos. The screen must then show its success dialog and return RESULT_OK
 * with the code. The second test takes a photo through the camera while the activity is recreated
 * and checks the new instance still fills the slot.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.activity.SaomiaoNoResultActivity;
import com.dallavo.testing.Jobs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SubmitCommodityActivityTest {

	/**
	 * A 13-digit barcode that must come back unchanged in the barcode field, the stored submission
	 * and the result intent.
	 */
	private static final String CODE = "6980000000016";

	@Test
	public void suppliesAMissingProductWithThreePhotosAndTheServerKeepsThem() throws Exception {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");

		// the no-result page of a scanned code: its menu asks for the product's info
		Intent noResultIntent = new Intent(AccountSteps.app(), SaomiaoNoResultActivity.class);
		noResultIntent.putExtra("code", CODE);
		noResultIntent.putExtra("source", "1");
		SaomiaoNoResultActivity noResult = Robolectric.buildActivity(SaomiaoNoResultActivity.class, noResultIntent)
				.setup().get();
		// The options menu of the no-result page is what starts SubmitCommodityActivity.
		noResult.findViewById(R.id.rl_options_menu).performClick();
		SubmitCommodityActivity submit = AccountSteps.follow(noResult, SubmitCommodityActivity.class);
		assertEquals("补充商品", text(submit, R.id.tv_detail_title));
		assertEquals(CODE, text(submit, R.id.tv_goods_submit_barcode));

		// three photos picked from the gallery (the phone has its camera folder)
		new File(Environment.getExternalStorageDirectory(), "dcim").mkdirs();
		int[] slots = { R.id.img_goods_submit_add1, R.id.img_goods_submit_add2, R.id.img_goods_submit_add3 };
		for (int i = 0; i < slots.length; i++) {
			File photo = photo("photo" + i + ".jpg", i);
			submit.findViewById(slots[i]).performClick();
			// Each slot opens a chooser dialog; item 0 leads to a gallery pick with
			// ACTION_GET_CONTENT, while the second test uses item 1, the camera.
			AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(source).clickOnItem(0);
			Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// The pick is answered with a file Uri, the way the gallery would return it.
			shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}

		// submit: sent as one multipart upload, the server keeps the code and the three photos
		int before = store.submissions().size();
		submit.findViewById(R.id.change_bt).performClick();
		Jobs.waitFor(() -> store.submissions().size() == before + 1);
		JSONObject kept = store.submissions().get(before);
		assertEquals(CODE, kept.getString("barcode"));
		// The submission is stored with kind "add" along with the barcode.
		assertEquals("add", kept.getString("kind"));
		assertEquals(3, kept.getJSONArray("photos").size());
		// The success dialog appears only after the server replies, so its title is polled for.
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
		assertEquals(CODE, shadowOf(submit).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void aPhotoTakenWhileTheScreenTurnsIsStillShown() throws Exception {
		// External storage is marked mounted before the screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<SubmitCommodityActivity> screen = Robolectric.buildActivity(SubmitCommodityActivity.class)
				.setup();
		screen.get().findViewById(R.id.img_goods_submit_add1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent's EXTRA_OUTPUT Uri names the file the photo must go to; the test
		// writes a JPEG there itself since no camera app runs.
		File taken = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		taken.getParentFile().mkdirs();
		Files.copy(photo("taken.jpg", 1).toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);

		// recreate destroys and rebuilds the activity, as a rotation does, before the camera
		// result arrives, so the new instance must still know the output path.
		screen.recreate();
		// A null data intent matches a camera that wrote straight to EXTRA_OUTPUT.
		shadowOf(screen.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		// the slot is filled: the next photo's example shows
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.img_goods_demo2).getVisibility());
	}

	/** A photo as the camera app saved it. */
	private static File photo(String name, int shade) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40 * shade, 120, 200));
		File file = new File(AccountSteps.app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
