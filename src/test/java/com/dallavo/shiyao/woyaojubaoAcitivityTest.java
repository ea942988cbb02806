/*
 * Opens a public report from the 百姓爆料 list, then files a new report as a logged-in user with three
 * photos, a category, harm level, place of purchase and a map location, and checks what the server
 * stored. pickPhoto imitates the gallery: it writes the PHOTO bytes to the file named by the
 * gallery intent's "output" extra, then returns RESULT_OK with an empty intent. After the upload,
 * a newly opened tab must list the new report. External storage is marked mounted first so the
 * photo steps have storage to write to.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.yu.WarningSteps.rowOf;
import static com.dallavo.shiyao.yu.WarningSteps.showPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.shiyao.yu.YuActivity_new;
import com.dallavo.testing.Jobs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class woyaojubaoAcitivityTest {

	/** A 1x1 PNG, the photo the gallery hands back. */
	private static final byte[] PHOTO = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	/**
	 * Reads the shown text of a TextView on the activity by id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a photo slot, picks 从手机相册上传, and the gallery returns a photo into the slot's file. */
	private static void pickPhoto(woyaojubaoAcitivity report, int slot) throws Exception {
		report.findViewById(slot).performClick();
		// Item 0 of the slot's dialog is the gallery choice; the activity answers by starting a
		// chooser for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult chooser = shadowOf(report).getNextStartedActivityForResult();
		// The chooser wraps the real gallery intent in EXTRA_INTENT; its "output" Uri names the
		// file the slot reads.
		Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		android.net.Uri output = gallery.getParcelableExtra("output");
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			out.write(PHOTO);
		}
		// The result intent carries no data, so the screen has to read the photo from the output
		// file written just before.
		shadowOf(report).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void opensAReportAndMakesOneWithPhotosThatTheListShows() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");

		// a report of the 百姓爆料 list opens its detail
		YuActivity_new tab = WarningSteps.openTab();
		// Page index 7 of the tab strip is the public reports list.
		final Fragment list = showPage(tab, 7);
		Jobs.waitFor(() -> rowOf(list, "儿童感冒药") >= 0);
		WarningSteps.tapRow(list, rowOf(list, "儿童感冒药"));
		Intent open = shadowOf(tab).getNextStartedActivity();
		final Activity detail = Robolectric.buildActivity(baixingjubao_detail_activity.class, open).setup().get();
		Jobs.waitFor(() -> "商品名称：儿童感冒药".equals(text(detail, R.id.tv_title)));
		assertEquals("广东", text(detail, R.id.city));
		assertEquals("药店销售的感冒药包装破损，说明书缺失。", text(detail, R.id.jubaocontent));

		// 我要举报: three photos, the product, its kind, harm, where it was bought and what happened
		tab.findViewById(R.id.woyaojubao).performClick();
		Intent reportIntent = shadowOf(tab).getNextStartedActivity();
		woyaojubaoAcitivity report = Robolectric.buildActivity(woyaojubaoAcitivity.class, reportIntent).setup().get();
		pickPhoto(report, R.id.jubaophote_one);
		pickPhoto(report, R.id.jubaophote_two);
		pickPhoto(report, R.id.jubaophote_three);
		((EditText) report.findViewById(R.id.goodsname_et)).setText("过期酸奶");
		((EditText) report.findViewById(R.id.edit_report_content)).setText("超市货架上有过期三天的酸奶");
		// These taps set the fields checked below: categoryIds "1", damageDegree 3 from
		// cb_yujingjibie_3, and reportSource 超市 with reportSourceId "2".
		report.findViewById(R.id.ll_shipin).performClick();
		report.findViewById(R.id.cb_yujingjibie_3).performClick();
		report.findViewById(R.id.ll_chaoshi).performClick();
		report.findViewById(R.id.ll_location).performClick();
		ShadowActivity.IntentForResult map = shadowOf(report).getNextStartedActivityForResult();
		assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
		// The map screen's "address" extra becomes the report's reportArea.
		shadowOf(report).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("address", "北京市朝阳区"));
		report.findViewById(R.id.change_bt).performClick();
		Jobs.waitFor(() -> "数据上传成功，请等待审核.".equals(ShadowToast.getTextOfLatestToast()));

		// Keeps the last stored report whose commodityName is 过期酸奶.
		JSONObject stored = null;
		for (JSONObject r : store.reports()) {
			if ("过期酸奶".equals(r.getString("commodityName"))) {
				stored = r;
			}
		}
		assertEquals(store.account(mobile).userId, stored.getString("userId"));
		assertEquals("超市", stored.getString("reportSource"));
		assertEquals("2", stored.getString("reportSourceId"));
		assertEquals("北京市朝阳区", stored.getString("reportArea"));
		assertEquals("1", stored.getString("categoryIds"));
		assertEquals(3, stored.getIntValue("damageDegree"));
		// One stored photo for each of the three slots filled.
		assertEquals(3, stored.getIntValue("photos"));

		// the tab shows it in the public reports
		YuActivity_new again = WarningSteps.openTab();
		final Fragment reports = showPage(again, 7);
		Jobs.waitFor(() -> rowOf(reports, "过期酸奶") >= 0);
	}
}
