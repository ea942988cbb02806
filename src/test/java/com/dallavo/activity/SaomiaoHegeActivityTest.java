/*
 * Robolectric tests of the product page opened for a scanned barcode, against the stub server
 * Store; the page helper builds its intent with the code and source 1. One test walks a safe
 * product through its check lines, shop prices, price list, shop page, details, licence, rating,
 * share and favourite. One covers an unsafe product's notices and an unknown code. Two only create
 * the page while the server is stopped or the login has been taken over elsewhere, and check that
 * the progress bar stops with a toast.
 */
package com.dallavo.activity;

import static com.dallavo.activity.ScanSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.CommodityPriceBean;
import com.dallavo.shiyao.ActivityEntryWebsite;
import com.dallavo.shiyao.Activity_Goods_PriceList;
import com.dallavo.shiyao.Activity_goods_detail;
import com.dallavo.shiyao.EnterpriseQualiftDetailActivity;
import com.dallavo.shiyao.ProductQualityActivity;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.testing.Jobs;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SaomiaoHegeActivityTest {

	/**
	 * Intent for the product page: the barcode as code and 1 as source.
	 */
	private static Intent page(String code) {
		Intent intent = new Intent(AccountSteps.app(), SaomiaoHegeActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("source", "1");
		return intent;
	}

	@Test
	public void aProductsPageShowsItsChecksDetailsPricesLicenceAndTakesARatingAFavouriteAndAShare() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		String userId = store.account(mobile).userId;

		// a safe product: three passed checks, the shops' prices, the details
		ActivityController<SaomiaoHegeActivity> controller = Robolectric.buildActivity(SaomiaoHegeActivity.class,
				page("6901234567892")).setup();
		// The controller is kept so the page can later be paused and stopped, which sends the
		// favourite.
		SaomiaoHegeActivity product = controller.get();
		// Waiting for the name means the product reply has been shown; the other fields are
		// asserted without waiting, so they come with the same reply.
		Jobs.waitFor(() -> "红烧牛肉面".equals(text(product, R.id.tv_goods_name)));
		assertEquals("已核查到相关资质,未过期!", text(product, R.id.tv_goods_company_zz));
		assertEquals("暂未发现相关质量信息!", text(product, R.id.tv_goods_company_zl));
		assertEquals("暂未发现假冒伪劣相关信息!", text(product, R.id.tv_goods_company_zw));
		assertEquals(View.VISIBLE, product.findViewById(R.id.ll_goods_safe_buy).getVisibility());
		// Price slots: the first shop shows a range from its lowest to its highest offer, the
		// second has none, and the fourth one price.
		assertEquals("￥3.50~4.20", text(product, R.id.tv_goods_buy_price1));
		assertEquals("暂无价格", text(product, R.id.tv_goods_buy_price2));
		assertEquals("￥3.80", text(product, R.id.tv_goods_buy_price4));
		assertEquals("华北", text(product, R.id.tv_safe_brand));
		assertEquals("中国", text(product, R.id.tv_safe_product_country));

		// two offers at one shop: the price list; one offer: the shop's page
		product.findViewById(R.id.btn_goods_buy_web1).performClick();
		Activity_Goods_PriceList prices = AccountSteps.follow(product, Activity_Goods_PriceList.class);
		// Both offers of shop 1 are listed.
		assertEquals(2, ((ListView) prices.findViewById(R.id.lv_goods_price)).getAdapter().getCount());
		product.findViewById(R.id.btn_goods_buy_web4).performClick();
		ActivityEntryWebsite shop = AccountSteps.follow(product, ActivityEntryWebsite.class);
		// The shop page address carries the shop number 4 as ec and the barcode.
		assertTrue(shadowOf((WebView) shop.findViewById(R.id.web_entry_website)).getLastLoadedUrl()
				.endsWith("/shop.do?ec=4&barcode=6901234567892"));

		// the details page and the maker's licence
		product.findViewById(R.id.tv_goods_name).performClick();
		Activity_goods_detail detail = AccountSteps.follow(product, Activity_goods_detail.class);
		assertEquals("6个月", text(detail, R.id.tv_safe_expiration_date));
		product.findViewById(R.id.ll_goods_companyzz).performClick();
		EnterpriseQualiftDetailActivity licence = AccountSteps.follow(product, EnterpriseQualiftDetailActivity.class);
		// The licence comes in its own request, so its number is awaited before the company name
		// is read.
		Jobs.waitFor(() -> "QS1301 0601 0001".equals(text(licence, R.id.tv_certificate_no)));
		assertEquals("华北食品有限公司", text(licence, R.id.tv_company_name));

		// rate it four stars
		int ratings = store.ratings().size();
		// The ratings count taken before the tap gives the index of the new entry, whatever
		// earlier tests left in the Store.
		product.findViewById(R.id.rl_goods_rating).performClick();
		Dialog stars = ShadowDialog.getLatestDialog();
		((RatingBar) stars.findViewById(R.id.ratingBar)).setRating(4);
		stars.findViewById(R.id.ok).performClick();
		Jobs.waitFor(() -> store.ratings().size() == ratings + 1);
		// The new rating carries the logged-in user's id and, as rank, the four stars set on the
		// bar.
		JSONObject rating = store.ratings().get(ratings);
		assertEquals(userId, rating.getString("userId"));
		assertEquals(4, rating.getIntValue("rank"));

		// share it: the board opens with the product's link, the share is reported
		int shares = store.shares().size();
		product.findViewById(R.id.rl_options_menu).performClick();
		// The options menu is a PopupWindow; its share item opens the share board through
		// UMSocialService, whose last share content must name the product.
		PopupWindow menu = shadowOf(AccountSteps.app()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.share_ll).performClick();
		assertTrue(UMSocialService.getLastShare().getShareContent().contains("红烧牛肉面"));
		// The share is also reported to the server, adding one Store entry.
		Jobs.waitFor(() -> store.shares().size() == shares + 1);

		// keep it as a favourite: sent when the page is left
		product.findViewById(R.id.iv_shoucang).performClick();
		// Stopping the page through the controller sends the favourite, matched in the Store by
		// user, type 1 and row id 101.
		controller.pause().stop();
		Jobs.waitFor(() -> store.favourites().stream().anyMatch(f -> userId.equals(f.getString("userId"))
				&& "1".equals(f.getString("type")) && "101".equals(f.getString("rowId"))));
	}

	@Test
	public void anUnsafeProductShowsItsNoticesAndAnUnknownOneHasNoResult() {
		// Starts the stub server; no login is needed here.
		Jobs.server();

		SaomiaoHegeActivity milk = Robolectric.buildActivity(SaomiaoHegeActivity.class, page("6920000000012"))
				.setup().get();
		Jobs.waitFor(() -> "燕山纯牛奶".equals(text(milk, R.id.tv_goods_name)));
		// The unsafe milk shows its count of unsafe items and hides the buy section.
		assertEquals("2项不安全信息，请注意!", text(milk, R.id.tv_goodsdesc2));
		assertEquals(View.GONE, milk.findViewById(R.id.ll_goods_safe_buy).getVisibility());
		milk.findViewById(R.id.ll_goods_productzl).performClick();
		ProductQualityActivity notices = AccountSteps.follow(milk, ProductQualityActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.df_listview);
		// Waits for the notices list to fill past one row before reading it.
		Jobs.waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals("发现1例产品质量相关信息", text(notices, R.id.tv_notice));
		// Clicking the first row's view opens the notice page with that notice's guid.
		list.getAdapter().getView(0, null, list).performClick();
		Intent notice = shadowOf(notices).getNextStartedActivity();
		assertEquals(ZLGongGaoDetail_XJ.class.getName(), notice.getComponent().getClassName());
		assertEquals("n-0001", notice.getStringExtra("guid"));

		// a code the server doesn't know (as the scanner opens it when nothing came back)
		Intent unknown = page("6999999999999");
		// With type 1 the page starts the no-result screen, which shows the code.
		unknown.putExtra("type", 1);
		SaomiaoHegeActivity none = Robolectric.buildActivity(SaomiaoHegeActivity.class, unknown).setup().get();
		Jobs.waitFor(() -> shadowOf(none).peekNextStartedActivity() != null);
		SaomiaoNoResultActivity noResult = AccountSteps.follow(none, SaomiaoNoResultActivity.class);
		assertEquals("6999999999999", text(noResult, R.id.tv_code));
	}

	@Test
	public void aScanTheServerDoesNotAnswerStopsTheWaitAndSaysSo() {
		// the screen is only created, so that the reply comes while the test waits: loopj holds its
		// response handler weakly, and a reply that comes during the rest of the set-up can be lost
		// to a garbage collection
		Jobs.server().stop();
		// The server is started again in finally, so a failing assertion does not leave it stopped
		// for the next test.
		try {
			SaomiaoHegeActivity failed = Robolectric.buildActivity(SaomiaoHegeActivity.class, page("6901234567892"))
					.create().get();
			// The progress bar leaving VISIBLE marks the failure path; showedToast checks that the
			// error toast was shown at any point, not only last.
			Jobs.waitFor(() -> failed.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
			assertTrue(ShadowToast.showedToast("服务器或网络错误！"));
		} finally {
			Jobs.server();
		}
	}

	@Test
	public void aScanWithALoginThatIsNoLongerValidStopsTheWaitAndSaysSo() {
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		// A second login with the same account elsewhere is what makes this install's login no
		// longer valid for the scan.
		AccountSteps.logInElsewhere(mobile, "abc123");

		// only created, as above
		SaomiaoHegeActivity refused = Robolectric.buildActivity(SaomiaoHegeActivity.class, page("6901234567892"))
				.create().get();
		Jobs.waitFor(() -> refused.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		// The refusal is shown as the not-logged-in toast.
		assertTrue(ShadowToast.showedToast("您还没有登录！"));
	}
}
