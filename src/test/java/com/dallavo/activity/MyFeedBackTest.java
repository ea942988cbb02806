/*
 * Sends feedback as a logged-in user, checks what reaches the stub server, then opens the
 * questionnaire. The screen pre-fills the phone field with the account's mobile and refuses text
 * shorter than ten characters with a dialog. After a valid send, the store's latest feedback must
 * carry the content, phone, name and chosen sex.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.config.AppConstants;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyFeedBackTest {

	@Test
	public void sendsFeedbackAndOpensTheQuestionnaire() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("feed11", "");
		AccountSteps.logIn(mobile, "feed11");
		MyFeedBack screen = open(MyFeedBack.class);
		assertEquals(mobile, ((TextView) screen.findViewById(R.id.ii_my_user_in_et1)).getText().toString());

		type(screen, R.id.ii_my_feed_back_et1, "太短了");
		tap(screen, R.id.ii_my_user_in_bt1);
		// "太短了" has three characters, below the ten the message asks for; it is checked without
		// waiting, so the refusal happens within the tap.
		assertEquals("请输入您要反馈的内容，至少需要输入10个字符哦！", message());

		// Twenty characters, enough to pass the length check.
		String content = "扫码结果页的价格一栏显示不全，希望改进。";
		type(screen, R.id.ii_my_feed_back_et1, content);
		type(screen, R.id.ii_my_user_in_et3, "王先生");
		((RadioGroup) screen.findViewById(R.id.ii_my_user_in_rg)).getChildAt(0).performClick();
		tap(screen, R.id.ii_my_user_in_bt1);
		Jobs.waitFor(() -> message().startsWith("反馈成功！"));
		// The store's last entry is taken as the feedback just sent.
		JSONObject feedback = store.feedbacks().get(store.feedbacks().size() - 1);
		assertEquals(content, feedback.getString("content"));
		assertEquals(mobile, feedback.getString("phone"));
		assertEquals("王先生", feedback.getString("username"));
		// The group's first radio button, clicked above, is recorded as 男.
		assertEquals("男", feedback.getString("sex"));

		tap(screen, R.id.tv_questionnaire);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.questionnaire_ll).getVisibility());
		String page = shadowOf((WebView) screen.findViewById(R.id.questionnaire_wv)).getLastLoadedUrl();
		// The questionnaire URL is the constant followed by the app's device id.
		assertEquals(AppConstants.questionnaireUrl + "deviceId=" + AccountSteps.app().getAppDeviceId(), page);
		// Posting the loaded URL to the stub server checks that it serves the questionnaire page.
		assertTrue(AccountSteps.post(page).contains("食药安全消费者调查问卷"));
	}

	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString();
	}
}
