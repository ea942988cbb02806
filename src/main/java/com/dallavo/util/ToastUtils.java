/*
 * Static helpers that show plain toasts, two custom-layout toasts announcing a score bonus, and a
 * login check that sends a logged-out user to the login screen. None of them keep state between
 * calls.
 */
package com.dallavo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;

/**
 * 描述:提示窗口工具类
 * 
 */
public class ToastUtils {
	
	/**
	 * 描述:AlertDialog提示框
	 */
	public static void createAlertBuilder(Context context) {
		// 获取Activity参数并创建Dialog
		AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(context);
	}
	
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	//积分
	public static void showScoreToast(Context context, String message,int score) {
		
		// The context must be an Activity, because it is cast for the screen-size lookup that
		// sizes this layout to the full screen.
		ViewGroup root = (ViewGroup) View.inflate(context, R.layout.get_score, null);
		RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.rl_score_bg);
		int width = CommonUtils.getScreenWidth((Activity)context);
		int height = CommonUtils.getScreenHeight((Activity)context);
		// -1 is MATCH_PARENT for both sides, then replaced by the measured screen size.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(-1,-1);
		params.width=width;
		params.height=height;
		layout.setLayoutParams(params);
		
		LinearLayout ll = (LinearLayout) root.findViewById(R.id.rl_icon);
		TextView tv=(TextView) root.findViewById(R.id.tv_score);
		// A zero score shows nothing. Any other score is shown with a "+" prefix, e.g. 10 gives
		// "+10".
		if(score!=0){
			tv.setText("+"+score);
			
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(root);
			toast.show();
		}

		
	}
	
	public static void showToastWithDuration(Context context, String message,
			int duration) {
		// duration goes straight to Toast, so it should be LENGTH_SHORT or LENGTH_LONG.
		Toast.makeText(context, message, duration).show();
	}
	
	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Same rule as the score toast: the message and score appear only for a non-zero score,
	 * centered vertically for a long duration.
	 */
	public static void showCustomToast(Context context, String message,int score) {
		
		ViewGroup root = (ViewGroup) View.inflate(context, R.layout.id_my_toast_layout1, null);
		LinearLayout ll=(LinearLayout) root.findViewById(R.id.ii_my_toast_ll);
		
		TextView tv1=(TextView) root.findViewById(R.id.text1);
		TextView tv2=(TextView) root.findViewById(R.id.text2);
		if(score!=0){
			tv1.setText(message);
			tv2.setText("+"+score);
			
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(root);
			toast.show();
		}

		
	}
	
	/**
	 * Returns the application's logged-in flag. When the flag is false, this also shows a prompt
	 * and starts the login screen, so a false result means the redirect has already begun.
	 */
	public static boolean checkLogin(Context context) {
		boolean loggedIn = ((Application)context.getApplicationContext()).getLoggedIn();
		if (!loggedIn) {
			Toast.makeText(context, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(context, Login.class);
			context.startActivity(i);
		}
		return loggedIn;
	}
}
