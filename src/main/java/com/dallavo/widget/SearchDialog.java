/*
 * Builds a search-filter dialog, then serves as the place where the caller reads the user's
 * choices back out. The caller sets button texts and listeners on SearchDialogBuilder and calls
 * create(). create() inflates the layout, shows only the filter sections that fit the dialog type
 * and wires up the views. The getters read straight from those live views and checkbox groups. The
 * builder handles clicks on the publish-time boxes, the two date rows and the location selector,
 * and those handlers share the unlimitedTime flag with the date getters. Getters and setLocation
 * need create() to have run first, because every view field is null until then.
 */
package com.dallavo.widget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.application.Application;
import com.dallavo.shiyao.MapActivity;
import com.dallavo.shiyao.yu.PublicReportFragment;
import com.dallavo.util.CheckBoxGroup;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Plain Dialog subclass whose layout and behaviour all come from SearchDialogBuilder, which builds
 * it with R.style.Dialog.
 */
public class SearchDialog extends Dialog {

	public SearchDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The deprecation suppression covers Resources.getColor(int) in setDateTextColors. The views
	 * live only in this builder's fields, so the getters must be called on the same builder that
	 * called create().
	 */
	@SuppressWarnings("deprecation")
	public static class SearchDialogBuilder implements
			android.view.View.OnClickListener {
		private String titleText;// 标题
		/**
		 * Needed by the location selector click, which starts the map activity through it; only
		 * the three-argument constructor sets it.
		 */
		private PublicReportFragment activityHost;
		private String confirmText;// 确定按钮文字
		private String cancelText;// 取消按钮文字
		private android.content.DialogInterface.OnClickListener confirmListener;// 确定按钮点击事件
		private android.content.DialogInterface.OnClickListener cancelListener;// 取消按钮点击事件
		private Context context;

		// 外层容器
		private LinearLayout consultCategoryLayout;
		private LinearLayout productCategoryLayout;
		private LinearLayout alertLevelLayout;
		private LinearLayout healthLevelLayout;
		private LinearLayout qualityTypeLayout;
		private LinearLayout purchaseAreaLayout;
		private LinearLayout publishTimeLayout;
		// 查询条件容器
		private CheckBoxGroup consultCategoryGroup;
		private CheckBoxGroup productCategoryGroup;
		private CheckBoxGroup healthLevelGroup;
		private CheckBoxGroup alertLevelGroup;
		private CheckBoxGroup qualityTypeGroup;

		/**
		 * Box lists in the order they are handed to each group.
		 */
		private ArrayList<CheckBox> consultCategoryBoxes;
		private ArrayList<CheckBox> productCategoryBoxes;
		private ArrayList<CheckBox> healthLevelBoxes;
		private ArrayList<CheckBox> alertLevelBoxes;
		private ArrayList<CheckBox> qualityTypeBoxes;
		/**
		 * These boxes have no group: after each click, onClick leaves at most one of them checked
		 * by clearing all the others.
		 */
		private ArrayList<CheckBox> publishTimeBoxes;

		/**
		 * Overwritten by getStartDate, getEndDate, getKeyword and setLocation on each call; the
		 * returned values come from the views, so these fields only hold the latest result.
		 */
		private String startDateText = "";
		private String endDateText = "";
		private String keywordText = "";
		private String locationText = "";

		/**
		 * Both are reset to the current time by create() and by every applyDatePreset call, so
		 * endCalendar always holds today and serves as the date picker's starting date.
		 */
		Calendar endCalendar;
		Calendar startCalendar;
		TextView locationSelector;
		EditText locationInput;

		LinearLayout startTimeLayout;
		LinearLayout endTimeLayout;
		private TextView startYearView;
		private TextView startMonthView;
		private TextView startDayView;
		private TextView endYearView;
		private TextView endMonthView;
		private TextView endDayView;
		private TextView tagStartYearView;
		private TextView tagStartMonthView;
		private TextView tagStartDayView;
		private TextView tagEndYearView;
		private TextView tagEndMonthView;
		private TextView tagEndDayView;
		private EditText searchKeywordInput;
		/**
		 * Set by the caller; create() switches on it to choose which filter sections are visible.
		 */
		private int dialogType;

		// 为 true 时不按时间筛选，起止日期返回空串
		private boolean unlimitedTime = true;

		/**
		 * Leaves activityHost null, and the location selector click relies on that field.
		 */
		public SearchDialogBuilder(Context context, int type) {
			this.context = context;
			this.dialogType = type;
		}

		public SearchDialogBuilder(Context context,
				PublicReportFragment activity, int type) {
			this.context = context;
			this.activityHost = activity;
			this.dialogType = type;
		}

		/**
		 * 设置确认按钮信息（文本，确认事件监听器）
		 * 
		 * @param positiveButtonText
		 *            按钮文本
		 * @param listener
		 *            确认按钮点击事件监听器
		 * @return
		 */
		public SearchDialogBuilder setPositiveButton(String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.confirmText = positiveButtonText;
			this.confirmListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮信息（文本，取消事件监听器）
		 * 
		 * @param negativeButtonText
		 *            按钮文本
		 * @param listener
		 *            取消按钮点击事件监听器
		 * @return
		 */
		public SearchDialogBuilder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.cancelText = negativeButtonText;
			this.cancelListener = listener;
			return this;
		}

		/**
		 * Inflates a fresh content view, wires it and returns the dialog without showing it. Each
		 * call replaces every view field, so the getters follow the most recently created dialog.
		 */
		public SearchDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			endCalendar = Calendar.getInstance();
			startCalendar = Calendar.getInstance();
			final SearchDialog searchDialog = new SearchDialog(context,
					R.style.Dialog);

			View searchDialogContentView = inflater.inflate(
					R.layout.il_search_dialog_view_sd, null);
			consultCategoryLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_zixunfenlei);
			alertLevelLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_yujingjibie);
			healthLevelLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_jiankangjibie);
			productCategoryLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_shangpinfenlei);
			qualityTypeLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_zhiliangleibie);
			purchaseAreaLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_goumaidiqu);
			publishTimeLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_fabushijian);
			// Must run before any group getter is called, because it creates the groups and the
			// publish-time list.
			bindCheckBoxes(searchDialogContentView);
			// Types 2, 3, 4, 5, 6, 7 and 10 each set the five filter sections. For example, type 4
			// shows quality type, alert level and product category, while type 6 shows only health
			// level. Any other type leaves every section as the layout inflates it.
			switch (dialogType) {
			case 2:
			case 3:
			case 5:
				qualityTypeLayout.setVisibility(View.GONE);// 质量类别
				consultCategoryLayout.setVisibility(View.VISIBLE);// 咨询分类
				alertLevelLayout.setVisibility(View.VISIBLE);// 预警级别
				healthLevelLayout.setVisibility(View.GONE);// 健康级别
				productCategoryLayout.setVisibility(View.VISIBLE);// 商品分类
				break;
			case 4:
				qualityTypeLayout.setVisibility(View.VISIBLE);
				consultCategoryLayout.setVisibility(View.GONE);
				alertLevelLayout.setVisibility(View.VISIBLE);
				healthLevelLayout.setVisibility(View.GONE);
				productCategoryLayout.setVisibility(View.VISIBLE);
				break;
			case 6:
				qualityTypeLayout.setVisibility(View.GONE);
				consultCategoryLayout.setVisibility(View.GONE);
				alertLevelLayout.setVisibility(View.GONE);
				healthLevelLayout.setVisibility(View.VISIBLE);
				productCategoryLayout.setVisibility(View.GONE);
				break;
			case 10:
				qualityTypeLayout.setVisibility(View.GONE);
				consultCategoryLayout.setVisibility(View.GONE);
				alertLevelLayout.setVisibility(View.VISIBLE);
				healthLevelLayout.setVisibility(View.GONE);
				productCategoryLayout.setVisibility(View.VISIBLE);
				// Only type 10 touches these two rows. When it hides the publish-time row,
				// getStartDate and getEndDate still read its hidden fields.
				purchaseAreaLayout.setVisibility(View.VISIBLE);
				publishTimeLayout.setVisibility(View.GONE);
				break;
			case 7:
				qualityTypeLayout.setVisibility(View.GONE);
				consultCategoryLayout.setVisibility(View.GONE);
				alertLevelLayout.setVisibility(View.VISIBLE);
				healthLevelLayout.setVisibility(View.GONE);
				productCategoryLayout.setVisibility(View.VISIBLE);
				break;
			}
			startYearView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_start_year);
			startDayView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_start_date);
			startMonthView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_start_month);
			endYearView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_end_year);
			endDayView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_end_date);
			endMonthView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_end_month);
			tagStartYearView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_tag_start_year);
			tagStartDayView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_tag_start_date);
			tagStartMonthView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_tag_start_month);
			tagEndYearView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_tag_end_year);
			tagEndDayView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_tag_end_date);
			tagEndMonthView = (TextView) searchDialogContentView
					.findViewById(R.id.tv_tag_end_month);
			startTimeLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_start_time);
			endTimeLayout = (LinearLayout) searchDialogContentView
					.findViewById(R.id.ll_end_time);
			locationSelector = (TextView) searchDialogContentView
					.findViewById(R.id.tv_bxbl_location_selector);
			locationInput = (EditText) searchDialogContentView
					.findViewById(R.id.et_bxbl_location);
			// Pre-fills the location from the app-wide last address when one is set; otherwise the
			// layout's own text stays.
			if (!TextUtils.isEmpty(Application.lastAddress)) {
				locationInput.setText(Application.lastAddress);
			}
			// Runs only after the date text views are found, because it writes into them. Preset 1
			// fills both dates with today while unlimitedTime stays true, so the date getters
			// return empty strings until the user picks another range.
			applyDatePreset(1);
			// The builder is the listener, so these clicks land in its onClick.
			startTimeLayout.setOnClickListener(this);
			endTimeLayout.setOnClickListener(this);
			locationSelector.setOnClickListener(this);

			searchKeywordInput = (EditText) searchDialogContentView
					.findViewById(R.id.et_search_keyword);
			// 将设置好的配置好的布局设置成对话框的布局
			searchDialog.addContentView(searchDialogContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// 如果确定按钮按钮文字不为空设置他
			if (confirmText != null) {
				((Button) searchDialogContentView.findViewById(R.id.btn_confirm)).setText(confirmText);
				// 点击动作
				if (confirmListener != null) {
					((Button) searchDialogContentView.findViewById(R.id.btn_confirm))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Passes the dialog and BUTTON_POSITIVE to the caller's
									// listener; the builder never dismisses the dialog itself, so
									// closing it is up to that listener.
									confirmListener.onClick(searchDialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// A null confirm text hides the button, so the confirm listener is then never
				// reachable.
				searchDialogContentView.findViewById(R.id.btn_confirm).setVisibility(View.GONE);
			}
			// 如果取消按钮按钮文字不为空设置他
			if (cancelText != null) {
				((Button) searchDialogContentView.findViewById(R.id.btn_cancle)).setText(cancelText);
				// 点击动作
				if (cancelListener != null) {
					((Button) searchDialogContentView.findViewById(R.id.btn_cancle))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Same pattern as confirm, passing BUTTON_NEGATIVE; dismissing
									// is again left to the listener.
									cancelListener.onClick(searchDialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				searchDialogContentView.findViewById(R.id.btn_cancle).setVisibility(View.GONE);
			}
			// 设置标题
			if (titleText != null) {
				((TextView) searchDialogContentView.findViewById(R.id.textView2)).setText(titleText);
			}
			searchDialog.setContentView(searchDialogContentView);
			WindowManager.LayoutParams params = searchDialog.getWindow().getAttributes();
			// When the shorter screen side is at least 720, the window width becomes that side
			// minus 30 (for example, 1080 gives 1050); smaller screens keep the width from the
			// style.
			if (Application.screenMinSideValue >= 720) {
				params.width = Application.screenMinSideValue - 30;
			}
			searchDialog.getWindow().setAttributes(params);
			return searchDialog;
		}

		/**
		 * Gathers each section's checkboxes into a list and hands five of the lists to
		 * CheckBoxGroup. Health and alert levels pass an extra argument 1, and the others use the
		 * one-argument constructor. Publish-time boxes get this builder as click listener instead
		 * of a group.
		 */
		private void bindCheckBoxes(View view) {
			publishTimeBoxes = new ArrayList<CheckBox>();
			publishTimeBoxes.add((CheckBox) view.findViewById(R.id.cb_fabushijian_1));
			publishTimeBoxes.add((CheckBox) view.findViewById(R.id.cb_fabushijian_2));
			publishTimeBoxes.add((CheckBox) view.findViewById(R.id.cb_fabushijian_3));
			publishTimeBoxes.add((CheckBox) view.findViewById(R.id.cb_fabushijian_4));
			publishTimeBoxes.add((CheckBox) view.findViewById(R.id.cb_fabushijian_5));
			publishTimeBoxes.add((CheckBox) view.findViewById(R.id.cb_fabushijian_6));
			for (CheckBox box : publishTimeBoxes) {
				box.setOnClickListener(this);
			}

			healthLevelBoxes = new ArrayList<CheckBox>();
			healthLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_jiankangjibie_1));
			healthLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_jiankangjibie_2));
			healthLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_jiankangjibie_3));
			healthLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_jiankangjibie_4));
			healthLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_jiankangjibie_5));
			healthLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_jiankangjibie_6));
			healthLevelGroup = new CheckBoxGroup(healthLevelBoxes, 1);

			alertLevelBoxes = new ArrayList<CheckBox>();
			alertLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_yujingjibie_1));
			alertLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_yujingjibie_2));
			alertLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_yujingjibie_3));
			alertLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_yujingjibie_4));
			alertLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_yujingjibie_5));
			alertLevelBoxes.add((CheckBox) view.findViewById(R.id.cb_yujingjibie_6));
			alertLevelGroup = new CheckBoxGroup(alertLevelBoxes, 1);

			consultCategoryBoxes = new ArrayList<CheckBox>();
			consultCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_zixunfenli_1));
			consultCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_zixunfenli_2));
			consultCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_zixunfenli_3));
			consultCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_zixunfenli_4));
			consultCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_zixunfenli_5));
			consultCategoryGroup = new CheckBoxGroup(consultCategoryBoxes);

			qualityTypeBoxes = new ArrayList<CheckBox>();
			qualityTypeBoxes.add((CheckBox) view.findViewById(R.id.cb_zhiliangleibie_1));
			qualityTypeBoxes.add((CheckBox) view.findViewById(R.id.cb_zhiliangleibie_2));
			qualityTypeBoxes.add((CheckBox) view.findViewById(R.id.cb_zhiliangleibie_3));
			qualityTypeBoxes.add((CheckBox) view.findViewById(R.id.cb_zhiliangleibie_4));
			qualityTypeBoxes.add((CheckBox) view.findViewById(R.id.cb_zhiliangleibie_5));
			qualityTypeGroup = new CheckBoxGroup(qualityTypeBoxes);

			productCategoryBoxes = new ArrayList<CheckBox>();
			productCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_shangpinfenlei_1));
			productCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_shangpinfenlei_2));
			productCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_shangpinfenlei_3));
			productCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_shangpinfenlei_4));
			// Box _6 is added before _5, so the group receives them in that order.
			productCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_shangpinfenlei_6));
			productCategoryBoxes.add((CheckBox) view.findViewById(R.id.cb_shangpinfenlei_5));
			productCategoryGroup = new CheckBoxGroup(productCategoryBoxes);
		}

		/**
		 * 按预设区间填写起止日期，结束日期为今天
		 * 1   今天			6   最近一年
		 * 2   本周（从周一起）	5   半年
		 * 3   当前月			4   最近三月
		 * @param type
		 */
		private void applyDatePreset(int type) {
			// Both calendars restart at the current time, so presets never build on each other.
			// Each case moves only the start, then writes both dates into the text views, adding
			// one to MONTH because Calendar months start at 0.
			endCalendar = Calendar.getInstance();
			startCalendar = Calendar.getInstance();
			switch (type) {
			case 1:
				startYearView.setText(startCalendar.get(Calendar.YEAR) + "");
				startMonthView.setText((startCalendar.get(Calendar.MONTH) + 1) + "");
				startDayView.setText(startCalendar.get(Calendar.DAY_OF_MONTH) + "");
				endYearView.setText(endCalendar.get(Calendar.YEAR) + "");
				endMonthView.setText(endCalendar.get(Calendar.MONTH) + 1 + "");
				endDayView.setText(endCalendar.get(Calendar.DAY_OF_MONTH) + "");
				break;
			// Moves back to Monday of the current week, counting weeks from Monday whatever the
			// locale; the end stays today.
			case 2:
				// DAY_OF_WEEK runs from Sunday=1 to Saturday=7: Monday (2) gives 0 days back,
				// Wednesday (4) gives 2 and Sunday (1) gives 6.
				int daysSinceMonday = (startCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
				startCalendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
				startYearView.setText(startCalendar.get(Calendar.YEAR) + "");
				startMonthView.setText((startCalendar.get(Calendar.MONTH) + 1) + "");
				startDayView.setText(startCalendar.get(Calendar.DAY_OF_MONTH) + "");
				endYearView.setText(endCalendar.get(Calendar.YEAR) + "");
				endMonthView.setText(endCalendar.get(Calendar.MONTH) + 1 + "");
				endDayView.setText(endCalendar.get(Calendar.DAY_OF_MONTH) + "");
				break;
			case 3:
				// Start moves to the first day of the current month; the end stays today.
				startCalendar.set(Calendar.DAY_OF_MONTH, 1);
				startYearView.setText(startCalendar.get(Calendar.YEAR) + "");
				startMonthView.setText((startCalendar.get(Calendar.MONTH) + 1) + "");
				startDayView.setText(startCalendar.get(Calendar.DAY_OF_MONTH) + "");
				endYearView.setText(endCalendar.get(Calendar.YEAR) + "");
				endMonthView.setText(endCalendar.get(Calendar.MONTH) + 1 + "");
				endDayView.setText(endCalendar.get(Calendar.DAY_OF_MONTH) + "");
				break;
			case 4:
				// Calendar.add clamps the day when the target month is shorter, so a 31st minus
				// three months lands on the last day of that shorter month.
				startCalendar.add(Calendar.MONTH, -3);
				startYearView.setText(startCalendar.get(Calendar.YEAR) + "");
				startMonthView.setText((startCalendar.get(Calendar.MONTH) + 1) + "");
				startDayView.setText(startCalendar.get(Calendar.DAY_OF_MONTH) + "");
				endYearView.setText(endCalendar.get(Calendar.YEAR) + "");
				endMonthView.setText(endCalendar.get(Calendar.MONTH) + 1 + "");
				endDayView.setText(endCalendar.get(Calendar.DAY_OF_MONTH) + "");
				break;
			case 5:
				startCalendar.add(Calendar.MONTH, -6);
				startYearView.setText(startCalendar.get(Calendar.YEAR) + "");
				startMonthView.setText((startCalendar.get(Calendar.MONTH) + 1) + "");
				startDayView.setText(startCalendar.get(Calendar.DAY_OF_MONTH) + "");
				endYearView.setText(endCalendar.get(Calendar.YEAR) + "");
				endMonthView.setText(endCalendar.get(Calendar.MONTH) + 1 + "");
				endDayView.setText(endCalendar.get(Calendar.DAY_OF_MONTH) + "");
				break;
			case 6:
				// One year back; a leap day lands on 28 February of the earlier year.
				startCalendar.add(Calendar.YEAR, -1);
				startYearView.setText(startCalendar.get(Calendar.YEAR) + "");
				startMonthView.setText((startCalendar.get(Calendar.MONTH) + 1) + "");
				startDayView.setText(startCalendar.get(Calendar.DAY_OF_MONTH) + "");
				endYearView.setText(endCalendar.get(Calendar.YEAR) + "");
				endMonthView.setText(endCalendar.get(Calendar.MONTH) + 1 + "");
				endDayView.setText(endCalendar.get(Calendar.DAY_OF_MONTH) + "");
				break;

			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_bxbl_location_selector:
				Intent intent = new Intent(context, MapActivity.class);
				// Request code 1. The result goes to the host fragment's onActivityResult, not to
				// this builder, so a chosen address reaches the dialog only if the fragment passes
				// it back, for example through setLocation.
				activityHost.startActivityForResult(intent, 1);
				break;
			case R.id.cb_fabushijian_1:
				// The first box is the only one that switches the time filter off. It also
				// re-checks itself, so tapping it again cannot leave every box unchecked.
				unlimitedTime = true;
				applyDatePreset(1);
				setDateTextColors(false);
				publishTimeBoxes.get(0).setChecked(true);
				for (CheckBox box : publishTimeBoxes) {
					if (box.getId() != R.id.cb_fabushijian_1) {
						box.setChecked(false);
					}
				}
				break;
			case R.id.cb_fabushijian_2:
				// Boxes 2 to 6 switch the time filter on, grey the dates and clear the other boxes
				// before applying presets 2 to 6; the tapped box keeps whatever checked state the
				// tap gave it.
				unlimitedTime = false;
				setDateTextColors(false);
				for (CheckBox box : publishTimeBoxes) {
					if (box.getId() != R.id.cb_fabushijian_2) {
						box.setChecked(false);
					}
				}
				applyDatePreset(2);
				break;
			case R.id.cb_fabushijian_3:
				unlimitedTime = false;
				setDateTextColors(false);
				for (CheckBox box : publishTimeBoxes) {
					if (box.getId() != R.id.cb_fabushijian_3) {
						box.setChecked(false);
					}
				}
				applyDatePreset(3);
				break;
			case R.id.cb_fabushijian_4:
				unlimitedTime = false;
				setDateTextColors(false);
				for (CheckBox box : publishTimeBoxes) {
					if (box.getId() != R.id.cb_fabushijian_4) {
						box.setChecked(false);
					}
				}
				applyDatePreset(4);
				break;
			case R.id.cb_fabushijian_5:
				unlimitedTime = false;
				setDateTextColors(false);
				for (CheckBox box : publishTimeBoxes) {
					if (box.getId() != R.id.cb_fabushijian_5) {
						box.setChecked(false);
					}
				}
				applyDatePreset(5);
				break;
			case R.id.cb_fabushijian_6:
				unlimitedTime = false;
				setDateTextColors(false);
				for (CheckBox box : publishTimeBoxes) {
					if (box.getId() != R.id.cb_fabushijian_6) {
						box.setChecked(false);
					}
				}
				applyDatePreset(6);
				break;
			case R.id.ll_start_time:
				// Tapping either date row paints the dates black and opens the picker, which also
				// switches the time filter on.
				setDateTextColors(true);
				showDatePicker(true);
				break;
			case R.id.ll_end_time:
				setDateTextColors(true);
				showDatePicker(false);
				break;
			}

		}

		@SuppressLint("NewApi")
		private void showDatePicker(final boolean isFromStart) {
			// Set before the picker is shown, so even cancelling the picker leaves the dates
			// active for the getters.
			unlimitedTime = false;
			DatePickerDialog dialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							if (isFromStart) {
								startYearView.setText(view.getYear() + "");
								// DatePicker months are also 0-based, hence the +1 before display.
								startMonthView.setText((view.getMonth() + 1) + "");
								startDayView.setText(view.getDayOfMonth() + "");
							} else {
								endYearView.setText(view.getYear() + "");
								endMonthView.setText((view.getMonth() + 1) + "");
								endDayView.setText(view.getDayOfMonth() + "");
							}
						}
					}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
					endCalendar.get(Calendar.DAY_OF_MONTH));

			dialog.setTitle("请选择时间");
			dialog.show();
		}

		/**
		 * Each group getter returns whatever CheckBoxGroup.getSelectedTags builds, and throws
		 * NullPointerException if create() has not run.
		 */
		public String getProductCategory() {
			return productCategoryGroup.getSelectedTags();
		}

		public String getConsultCategory() {
			return consultCategoryGroup.getSelectedTags();
		}

		public String getQualityType() {
			return qualityTypeGroup.getSelectedTags();
		}

		public String getAlertLevel() {
			return alertLevelGroup.getSelectedTags();
		}

		public String getHealthLevel() {
			return healthLevelGroup.getSelectedTags();
		}

		/**
		 * Joins the shown year, month and day with hyphens and no padding, so month 3 and day 7
		 * end in "-3-7". Returns an empty string while unlimitedTime is true, even though the
		 * fields still show dates.
		 */
		public String getStartDate() {
			startDateText = startYearView.getText().toString().trim() + "-" 
		            + startMonthView.getText().toString().trim() + "-"
					+ startDayView.getText().toString().trim();
			return unlimitedTime ? "" : startDateText;
		}

		/**
		 * Same format and empty-string rule as getStartDate, built from the end fields.
		 */
		public String getEndDate() {
			endDateText = endYearView.getText().toString().trim() + "-" 
		+ endMonthView.getText().toString().trim() + "-"
					+ endDayView.getText().toString().trim();
			return unlimitedTime ? "" : endDateText;
		}

		/**
		 * Trimmed, so a box holding only spaces gives an empty string.
		 */
		public String getKeyword() {
			keywordText = searchKeywordInput.getText().toString().trim();
			return keywordText;
		}

		/**
		 * Writes the trimmed location into the input; a null location throws on trim.
		 */
		public void setLocation(String location) {
			this.locationText = location;
			locationInput.setText(locationText.trim());
		}

		/**
		 * Returns the input's current text untrimmed, including any edit the user made after the
		 * prefill or setLocation.
		 */
		public String getLocation() {
			return locationInput.getText().toString();
		}

		/**
		 * true paints all twelve date texts (the numbers and their tag views) black; false paints
		 * them gray_99, which is how dates set by a preset appear.
		 */
		private void setDateTextColors(boolean isActive) {
			int activeColor = context.getResources().getColor(R.color.black);
			int disableColor = context.getResources().getColor(R.color.gray_99);

			if (isActive) {
				startYearView.setTextColor(activeColor);
				startDayView.setTextColor(activeColor);
				startMonthView.setTextColor(activeColor);
				endYearView.setTextColor(activeColor);
				endDayView.setTextColor(activeColor);
				endMonthView.setTextColor(activeColor);

				tagStartYearView.setTextColor(activeColor);
				tagStartDayView.setTextColor(activeColor);
				tagStartMonthView.setTextColor(activeColor);
				tagEndYearView.setTextColor(activeColor);
				tagEndDayView.setTextColor(activeColor);
				tagEndMonthView.setTextColor(activeColor);
			} else {
				startYearView.setTextColor(disableColor);
				startDayView.setTextColor(disableColor);
				startMonthView.setTextColor(disableColor);
				endYearView.setTextColor(disableColor);
				endDayView.setTextColor(disableColor);
				endMonthView.setTextColor(disableColor);

				tagStartYearView.setTextColor(disableColor);
				tagStartDayView.setTextColor(disableColor);
				tagStartMonthView.setTextColor(disableColor);
				tagEndYearView.setTextColor(disableColor);
				tagEndDayView.setTextColor(disableColor);
				tagEndMonthView.setTextColor(disableColor);
			}
		}
	}
}
