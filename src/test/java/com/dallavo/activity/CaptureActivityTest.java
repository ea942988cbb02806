package com.dallavo.activity;

import static com.dallavo.activity.ScanSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.shiyao.LookitUpActivity;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void decodesTheCodeInACameraFrameOrTypedByHandAndOpensTheProductsPage() {
		Jobs.server();

		// a frame with the code: decoded by the scanner, looked up, the product's page opens
		CaptureActivity scanner = ScanSteps.openScanner(new Intent());
		ScanSteps.showToCamera("6901234567892");
		Jobs.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		assertEquals("EAN_13:6901234567892", text(scanner, R.id.txtResult));
		Intent page = shadowOf(scanner).getNextStartedActivity();
		assertEquals(SaomiaoHegeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("6901234567892", page.getStringExtra("code"));
		assertEquals("红烧牛肉面", ((SafeCommodityBean) page.getSerializableExtra("safecommodity")).getName());
		SaomiaoHegeActivity product = Robolectric.buildActivity(SaomiaoHegeActivity.class, page).setup().get();
		assertEquals("红烧牛肉面", text(product, R.id.tv_goods_name));
		assertEquals("6901234", text(product, R.id.tv_safe_company_code));

		// the 查 icon opens the look-up, as a tap beside it does
		scanner.findViewById(R.id.iv_auto).performClick();
		assertEquals(LookitUpActivity.class.getName(),
				shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

		// by hand: an empty code is refused, a typed one is looked up the same way
		CaptureActivity byHand = ScanSteps.openScanner(new Intent());
		byHand.findViewById(R.id.ibtn_manual_scan).performClick();
		assertEquals("请输入查询条形码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(byHand).peekNextStartedActivity());
		((EditText) byHand.findViewById(R.id.et_manual_scan)).setText("6920000000012");
		byHand.findViewById(R.id.ibtn_manual_scan).performClick();
		Jobs.waitFor(() -> shadowOf(byHand).peekNextStartedActivity() != null);
		Intent typed = shadowOf(byHand).getNextStartedActivity();
		assertEquals(SaomiaoHegeActivity.class.getName(), typed.getComponent().getClassName());
		assertEquals("燕山纯牛奶", ((SafeCommodityBean) typed.getSerializableExtra("safecommodity")).getName());

		// a product marked for update: the barcode centre knows nothing more, the scanned product shows
		CaptureActivity update = ScanSteps.openScanner(new Intent());
		ScanSteps.showToCamera("6960000000018");
		Jobs.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		SaomiaoHegeActivity updated = Robolectric.buildActivity(SaomiaoHegeActivity.class,
				shadowOf(update).getNextStartedActivity()).setup().get();
		Jobs.waitFor(() -> updated.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		assertNull(shadowOf(updated).peekNextStartedActivity());
		assertEquals("维生素C咀嚼片", text(updated, R.id.tv_goods_name));

		// back on the scan tab goes to the main screen's warning tab and marks its button
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.cb_main_cha).performClick();
		byHand.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("yu", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_yu)).isChecked());
		assertFalse(((CheckBox) main.findViewById(R.id.cb_main_cha)).isChecked());

		// a code typed by hand while scanning in a row: the scanner stays open
		Intent inRow = new Intent();
		inRow.putExtra("comf", 1);
		CaptureActivity batch = ScanSteps.openScanner(inRow);
		((EditText) batch.findViewById(R.id.et_manual_scan)).setText("6920000000012");
		batch.findViewById(R.id.ibtn_manual_scan).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Jobs.waitFor(() -> batch.findViewById(R.id.ii_zxing_ll).getVisibility() != View.VISIBLE);
		assertFalse(batch.isFinishing());

		// a login that is no longer valid: the scan is refused, the scanner goes on reading codes
		AccountSteps.app().setToken("expired");
		CaptureActivity refused = ScanSteps.openScanner(new Intent());
		ScanSteps.showToCamera("6901234567892");
		Jobs.waitFor(() -> ShadowToast.showedToast("您还没有登录！"));
		ScanSteps.showToCamera("6920000000012");
		Jobs.waitFor(() -> text(refused, R.id.txtResult).endsWith("6920000000012"));
	}
}
