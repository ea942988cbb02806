/*
 * Checks WebViewShowActivity as opened by the splash for a promotion page. Robolectric's WebView
 * runs no script, so the test fetches the page itself, cuts out the arguments of its showTitle
 * call and invokes the registered titlelistener bridge with them. That must set the title and show
 * a share button whose share text is the title plus the page's share link. The sharelistener
 * bridge is then called from another thread and must open its share on the main thread. Going back
 * must lead to MainTabActivity.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.testing.Jobs;
import com.dallavo.widget.MyWebView;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewShowActivityTest {

	@Test
	public void showsThePageAndSharesWhatItsScriptAsks() throws InterruptedException {
		Jobs.server();
		// The c=SYYJ parameter here reappears on both share links checked below.
		String page = AppConstants.apiBaseUrl + "/page.do?kind=advert&id=1&c=SYYJ";
		// as the splash opens a promotion page on the first run
		Intent intent = new Intent(app(), WebViewShowActivity.class).putExtra("url", page)
				.putExtra("jiguantuisong", "1").putExtra("splash", 1);
		WebViewShowActivity web = Robolectric.buildActivity(WebViewShowActivity.class, intent).setup().get();
		MyWebView webView = (MyWebView) web.findViewById(R.id.webview_detail_page);
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());

		// the page's script names its title and share link (its call is run here as a WebView would)
		String html = HttpHelper.post(page, null, null);
		String call = "titlelistener.showTitle(";
		// The text between the showTitle( call and );</script> becomes a JSON array, e.g.
		// showTitle("a","b","c","d") gives four strings.
		JSONArray args = JSON.parseArray(
				"[" + html.substring(html.indexOf(call) + call.length(), html.indexOf(");</script>")) + "]");
		((WebViewShowActivity.JavascriptInterface_title) shadowOf(webView).getJavascriptInterface("titlelistener"))
				.showTitle(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
		Jobs.waitFor(() -> "扫一扫，商品安全早知道".equals(((TextView) web.findViewById(R.id.tv_detail_title)).getText().toString()));
		assertEquals(View.VISIBLE, web.findViewById(R.id.infopage_share).getVisibility());
		tap(web, R.id.infopage_share);
		// The shared text is the title followed by the share.do link built from the same kind, id
		// and c.
		assertEquals("扫一扫，商品安全早知道" + AppConstants.apiBaseUrl + "/share.do?kind=advert&id=1&c=SYYJ",
				UMSocialService.getLastShare().getShareContent());

		// and may open the share board itself: its script calls from the WebView's thread, the board
		// opens on the main thread
		SocializeEntity tapped = UMSocialService.getLastShare();
		WebViewShowActivity.JavascriptInterface_ bridge = (WebViewShowActivity.JavascriptInterface_) shadowOf(webView)
				.getJavascriptInterface("sharelistener");
		// The bridge is called on a separate thread, as a WebView's script would be; join waits
		// for the call to return.
		Thread script = new Thread(() -> bridge.openShare("http://share.example/b?y=2", "", "分享有礼"));
		script.start();
		script.join();
		// Right after the script's call returns, no new share exists yet, so the board is not
		// opened on the calling thread.
		assertSame("opened on the script's thread", tapped, UMSocialService.getLastShare());
		Jobs.waitFor(() -> UMSocialService.getLastShare() != tapped);
		// c=SYYJ is appended with an ampersand because the given link already has a query.
		assertEquals("分享有礼http://share.example/b?y=2&c=SYYJ", UMSocialService.getLastShare().getShareContent());

		// back: opened by the splash, so the main screen comes next
		web.page_detail_goback(null);
		follow(web, MainTabActivity.class);
		assertTrue(web.isFinishing());
	}
}
