/*
 * Checks XiaoXiActivity's two message lists, reached from the main screen's menu. Sixteen
 * feedbacks are posted first, giving the user sixteen messages. The system list must hold three
 * rows, while the user list loads fifteen and its footer adds the sixteenth. Tapping the newest
 * row opens its detail with the feedback text and pending result. With the network off, a further
 * page fails and the rows stay as they were.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.bean.SystemMessageBean;
import com.dallavo.config.AppConstants;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.testing.Jobs;
import com.dallavo.widget.MyListView;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaoXiActivityTest {

	@Test
	public void listsAndPagesTheMessagesAndOpensOne() throws Exception {
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		// sixteen feedbacks give the user sixteen messages: a page of 15 and one more
		for (int i = 1; i <= 16; i++) {
			// Each feedback is sent with the device id, current token and a URL-encoded text, e.g.
			// the sixteenth is encoded from the text ending in 16.
			AccountSteps.post(AppConstants.submitFeedbackUrl + "?deviceId=" + app().getAppDeviceId() + "&token="
					+ app().getToken() + "&content=" + URLEncoder.encode("反馈" + i, "UTF-8"));
		}

		MainTabActivity main = open(MainTabActivity.class);
		tap(main, R.id.tv_menu_message);
		XiaoXiActivity messages = follow(main, XiaoXiActivity.class);
		MyListView systemList = (MyListView) messages.findViewById(R.id.lvSystemInfoList);
		// The system list's three rows come from the stub server, the first being the welcome
		// message.
		Jobs.waitFor(() -> StartSteps.rows(systemList) == 3);
		assertEquals("欢迎使用食药安全预警",
				((SystemMessageBean) systemList.getAdapter().getItem(0)).getTitle());

		// The second title switches the screen to the user's own messages.
		tap(messages, R.id.tv_user_info_title1);
		MyListView userList = (MyListView) messages.findViewById(R.id.lvUserMsgList);
		// Fifteen is one page, so the sixteenth message comes only after the footer is tapped.
		Jobs.waitFor(() -> StartSteps.rows(userList) == 15);
		StartSteps.footer(userList).performClick();
		Jobs.waitFor(() -> StartSteps.rows(userList) == 16);
		// Position 15 is the sixteenth and last row once the second page is in.
		assertEquals("意见反馈已收到", ((SystemMessageBean) userList.getAdapter().getItem(15)).getTitle());

		// Row 0 holds the newest message, so its detail must show the sixteenth feedback.
		StartSteps.tapRow(userList, 0);
		ActivitySystemMessageDetail detail = follow(messages, ActivitySystemMessageDetail.class);
		// The detail screen is started with msgtype "2" for a user message.
		assertEquals("2", detail.getIntent().getStringExtra("msgtype"));
		TextView content = (TextView) detail.findViewById(R.id.tv_system_detail_content1);
		Jobs.waitFor(() -> "反馈16".equals(content.getText().toString()));
		assertEquals("反馈内容:", ((TextView) detail.findViewById(R.id.tv_system_detail_title1)).getText().toString());
		assertEquals("审核结果:待审核", ((TextView) detail.findViewById(R.id.tv_system_detail_result)).getText().toString());

		// offline, the next page fails: the list keeps what it shows
		WarningSteps.network(false);
		StartSteps.footer(userList).performClick();
		// The progress bar hiding marks that the failed request has ended.
		Jobs.waitFor(() -> messages.findViewById(R.id.ll_progressBar_waiting).getVisibility() == View.GONE);
		assertEquals(16, StartSteps.rows(userList));
	}
}
