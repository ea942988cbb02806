/*
 * Checks that the 质量公告 list opens the right detail screen for each kind of notice, and that the 下架
 * detail can also be opened from an intent carrying only a notice id. The helper openFromList taps
 * a row, takes the intent the tap recorded and builds that activity itself, because Robolectric
 * records started activities without launching them. Each detail fills its fields after a load, so
 * the test waits on the title before it checks the other fields. The back key ends the test.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.yu.WarningSteps.rowOf;
import static com.dallavo.shiyao.yu.WarningSteps.showPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.shiyao.yu.YuActivity_new;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZLGongGaoDetail_XJTest {

	/**
	 * Reads the shown text of the view with that id; the id must belong to a TextView on the
	 * activity's layout.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the notice in the 质量公告 list and opens the screen the tap starts. */
	private static Activity openFromList(YuActivity_new tab, Fragment list, String name) {
		// The row index comes from rowOf, so callers first wait until the name is listed.
		WarningSteps.tapRow(list, rowOf(list, name));
		Intent open = shadowOf(tab).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(open.getComponent().getClassName());
			return Robolectric.buildActivity(screen, open).setup().get();
		} catch (ClassNotFoundException e) {
			// Turns a class the intent names but the test classpath lacks into a test failure.
			throw new AssertionError(e);
		}
	}

	@Test
	public void opensQualityNoticesFromTheListByGuidAndById() {
		YuActivity_new tab = WarningSteps.openTab();
		final Fragment list = showPage(tab, 3);
		// The list loads asynchronously, so both rows must be present before either is tapped.
		Jobs.waitFor(() -> rowOf(list, "燕山纯牛奶") >= 0 && rowOf(list, "百草牌维生素片") >= 0);

		// an off-shelf notice opens the 下架 detail, by its guid
		final Activity offShelf = openFromList(tab, list, "燕山纯牛奶");
		assertEquals(ZLGongGaoDetail_XJ.class, offShelf.getClass());
		Jobs.waitFor(() -> "商品名称：燕山纯牛奶".equals(text(offShelf, R.id.tv_title)));
		assertEquals("下架商品", text(offShelf, R.id.tv_faketype_xj));
		assertEquals("河北", text(offShelf, R.id.tv_province_xj));

		// an illegal advert opens the 违法广告/召回 detail
		final Activity advert = openFromList(tab, list, "百草牌维生素片");
		assertEquals(ZLGongGaoDetail_WF.class, advert.getClass());
		Jobs.waitFor(() -> "商品名称：百草牌维生素片".equals(text(advert, R.id.tv_title)));
		assertEquals("违法广告", text(advert, R.id.tv_faketype_wf));

		// the product query's single result sends only the notice's id
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), ZLGongGaoDetail_XJ.class);
		Bundle extras = new Bundle();
		extras.putString("id", "6");
		extras.putInt("jumpcount", 1);
		byId.putExtras(extras);
		final Activity queried = Robolectric.buildActivity(ZLGongGaoDetail_XJ.class, byId).setup().get();
		Jobs.waitFor(() -> "商品名称：感冒灵颗粒".equals(text(queried, R.id.tv_title)));
		assertEquals("广东", text(queried, R.id.tv_province_xj));

		// the back key leaves it
		queried.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(queried.isFinishing());
	}
}
