/*
 * Hosts the four tabs and the slide-out menu and keeps the bottom buttons in step with the tab on
 * show. Every tab switch goes through selectPage, which maps a page index to a tab tag and marks
 * the matching radio button or the check box. The page index comes from the launching intent's
 * index extra or from the stored tabhost_pageIndex preference. On resume, a stored index that
 * differs from the one seen at pause switches the tab. The tab host, radio group, check box and
 * drag layout are handed to the Application, and static fields let other screens reach the menu.
 */
package com.dallavo.shiyao;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.application.Application;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.DragLayout;

import java.util.Arrays;

/**
 * 主界面：底部单选按钮与中间的“查”按钮切换四个选项卡（yu、cha、zhuan、dui），
 * 侧滑菜单（DragLayout）为个人中心。
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements OnClickListener {

	/** 侧滑菜单头部的用户名与头像，登录、修改资料、修改密码后由各界面更新 */
	public static TextView nameText;
	public static ImageView avatarView;
	/**
	 * Static copy of the drag layout, so setPageMode works without an instance; it is null until
	 * the first onCreate.
	 */
	private static DragLayout menuLayout;

	/** 各界面写入的页码（单选按钮序号）对应的选项卡：0、1 预警，2 查，3 赚积分，4 兑换 */
	private static final String[] PAGE_TAGS = { "yu", "yu", "cha", "zhuan", "dui" };

	private Application app;
	private TabHost tabHost;
	private RadioGroup radioGroup;
	private CheckBox checkBox;
	private DragLayout dragLayout;
	/**
	 * Preferences file in which other screens store tabhost_pageIndex.
	 */
	private SharedPreferences prefs;
	/** 暂停时的页码；恢复时页码变了，说明别的界面要求换选项卡 */
	private int pausedPage = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		app = (Application) getApplicationContext();
		prefs = getSharedPreferences("temp_variable", Context.MODE_PRIVATE);

		dragLayout = (DragLayout) findViewById(R.id.dl_main);
		menuLayout = dragLayout;
		nameText = (TextView) findViewById(R.id.tv_menu_name);
		avatarView = (ImageView) findViewById(R.id.iv_menu_avatar);
		radioGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
		checkBox = (CheckBox) findViewById(R.id.cb_main_cha);

		// 选项卡内容按类名启动，各界面自己的类
		tabHost = getTabHost();
		// These tags must match PAGE_TAGS, because selectPage switches tabs by tag.
		addTab("yu", "com.dallavo.shiyao.yu.YuActivity_new");
		addTab("cha", "com.dallavo.activity.CaptureActivity");
		addTab("zhuan", "com.dallavo.activity.MyPoints");
		addTab("dui", "com.dallavo.shiyao.DuiActivity");

		app.setTabHost(tabHost);
		app.setRadioGroup(radioGroup);
		app.setCheckBox(checkBox);
		app.setDragLayout(dragLayout);
		// 关于我们“退出”时一并关闭主界面
		app.setPrevActivity(this);

		// Clicks on every child of the group, the home button included, go to onClick.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setOnClickListener(this);
		}
		checkBox.setOnClickListener(this);

		findViewById(R.id.tv_menu_user_info).setOnClickListener(this);
		findViewById(R.id.tv_menu_collect).setOnClickListener(this);
		findViewById(R.id.tv_menu_feedback).setOnClickListener(this);
		findViewById(R.id.tv_menu_message).setOnClickListener(this);
		findViewById(R.id.tv_menu_share).setOnClickListener(this);
		findViewById(R.id.tv_menu_about).setOnClickListener(this);

		// The intent's index wins over the stored page; with neither, page 0 shows the yu tab.
		selectPage(getIntent().getIntExtra("index", prefs.getInt("tabhost_pageIndex", 0)));
	}

	private void addTab(String tag, String className) {
		Intent intent = new Intent().setClassName(this, className);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored so later getIntent calls see it; without an index extra the tab
		// stays as it is.
		setIntent(intent);
		if (intent.hasExtra("index")) {
			selectPage(intent.getIntExtra("index", 0));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Remembers the stored page, so onResume can tell whether another screen changed it in the
		// meantime.
		pausedPage = prefs.getInt("tabhost_pageIndex", 0);
	}

	@Override
	protected void onResume() {
		// 其他界面返回前写入的页码，在选项卡界面恢复（并写入自己的页码）之前读取
		int page = prefs.getInt("tabhost_pageIndex", 0);
		super.onResume();
		// pausedPage is -1 only before the first pause, so the first resume just re-marks the tab
		// on show; pausing at 3 and resuming at 4 switches to dui.
		if (pausedPage != -1 && page != pausedPage) {
			selectPage(page);
		} else {
			// 从首页等界面返回：按显示的选项卡重新标记按钮
			selectPage(Arrays.asList(PAGE_TAGS).lastIndexOf(tabHost.getCurrentTabTag()));
		}
		// Refreshed on every resume, so sign-in or profile changes made elsewhere show in the menu
		// header.
		showUser();
	}

	/** 按页码切换选项卡，并像 MainActivity 那样标记单选按钮与“查”按钮 */
	private void selectPage(int page) {
		// Out-of-range pages fall back to 0, the yu tab; this includes the -1 that lastIndexOf
		// returns for an unknown tag.
		if (page < 0 || page >= PAGE_TAGS.length) {
			page = 0;
		}
		String tag = PAGE_TAGS[page];
		tabHost.setCurrentTabByTag(tag);
		if ("cha".equals(tag)) {
			// The check box is outside the radio group, so the group is cleared and the box is
			// checked by hand.
			radioGroup.clearCheck();
			checkBox.setChecked(true);
			return;
		}
		checkBox.setChecked(false);
		// Tags map back to fixed children: yu to 1, zhuan to 3, dui to 4. So pages 0 and 1 both
		// mark child 1.
		if ("yu".equals(tag)) {
			((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
		} else if ("zhuan".equals(tag)) {
			((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
		} else {
			((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
		}
	}

	/** 侧滑菜单头部：登录用户的昵称（或用户名、邮箱），未登录显示“昵称” */
	private void showUser() {
		if (!app.isLoggedIn()) {
			avatarView.setBackgroundResource(R.drawable.id_slid_unlogin_photo);
			nameText.setText(getString(R.string.menu_nickname));
			return;
		}
		avatarView.setBackgroundResource(R.drawable.id_slid_login_photo);
		// Falls back from nickname to user name to email, skipping null or empty ones, and then to
		// the placeholder.
		if (app.getNickName() != null && app.getNickName().length() != 0) {
			nameText.setText(app.getNickName());
		} else if (app.getUserName() != null && app.getUserName().length() != 0) {
			nameText.setText(app.getUserName());
		} else if (app.getEmail() != null && app.getEmail().length() != 0) {
			nameText.setText(app.getEmail());
		} else {
			nameText.setText(getString(R.string.menu_nickname));
		}
	}

	/** 1：首页，可拖出侧滑菜单；2：其他页，页面左右滑动，不拖出菜单 */
	public static void setPageMode(int mode) {
		if (menuLayout != null) {
			// Does nothing before the activity has been created.
			menuLayout.setDrag(mode == 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_main_home:
			// Home opens MainActivity instead of switching tabs, so the current tab is left
			// unchanged.
			startActivity(new Intent().setClassName(this, "com.dallavo.shiyao.MainActivity"));
			break;
		case R.id.rb_main_yu:
			selectPage(1);
			break;
		case R.id.cb_main_cha:
			selectPage(2);
			break;
		case R.id.rb_main_zhuan:
			selectPage(3);
			break;
		case R.id.rb_main_dui:
			selectPage(4);
			break;
		case R.id.tv_menu_user_info:
			// User info opens only when checkLogin returns true.
			if (ToastUtils.checkLogin(this)) {
				openMenuItem("com.dallavo.activity.MyUserInfo");
			}
			break;
		case R.id.tv_menu_collect:
			openMenuItem("com.dallavo.activity.CollectListActivity");
			break;
		case R.id.tv_menu_feedback:
			openMenuItem("com.dallavo.activity.MyFeedBack");
			break;
		case R.id.tv_menu_message:
			openMenuItem("com.dallavo.shiyao.XiaoXiActivity");
			break;
		case R.id.tv_menu_share:
			openMenuItem("com.dallavo.activity.SoftWareShareActivity");
			break;
		case R.id.tv_menu_about:
			openMenuItem("com.dallavo.shiyao.activity_about_us");
			break;
		default:
			break;
		}
	}

	private void openMenuItem(String className) {
		startActivity(new Intent().setClassName(this, className));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only when the menu is closed does the activity handle
		// back.
		if (dragLayout.getStatus() == DragLayout.Status.Open) {
			dragLayout.close();
			return;
		}
		super.onBackPressed();
	}
}
