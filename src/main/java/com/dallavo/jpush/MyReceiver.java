/*
 * Handles JPush broadcasts. A delivered notification and an opened notification each post a
 * statistics request. An opened notification's JSON extra is then parsed into a route code, a
 * payload and a title, which decide what to start: codes 1010 and 1011 open detail pages, 1001
 * opens the main tab or splash screen, 1015 and 1016 start a class named in asset properties, and
 * 1017 shows an upgrade dialog. Confirming that dialog downloads an APK to external storage behind
 * a progress dialog. The APK goes to the package installer only after its package name and
 * signatures match the installed app's.
 */
package com.dallavo.jpush;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bjldwx.fooddrugsafety2014.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;
import com.dallavo.util.CommonUtils;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.SplashActivity;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.shiyao.activity_yu_detial_page;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route fields below are written while parsing an opened notification and read by the branches
 * that follow within the same onReceive call.
 */
public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = null;
	private Application app;
	private String title = "";
	private String pendingText = "";
	private String extraText = "";

	/**
	 * Route code from key "r". If parsing fails, onReceive returns before any branch reads it.
	 */
	private int code = 0;
	/**
	 * Payload from key "m": a URL for 1010 and 1016, an announcement guid for 1011, and a
	 * "d=...&e=..." pair for 1017.
	 */
	private String payload = "";

	@Override
	public void onReceive(Context appContext, Intent intent) {
		     Bundle bundle = intent.getExtras();
		Log.e(TAG, "-----onReceiver:" + intent.getAction());
		// The cast requires the process Application to be this app's Application subclass, which
		// supplies the device id and tab index used below.
		this.app = (Application) appContext.getApplicationContext();
		
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册ID广播不做处理
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");
			// Type 0 reports delivery; the message id comes from the extra's "mi" key.
			sendPushStat(0, appContext, bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// The click is reported before routing, so it is logged even when the extra fails to
			// parse below.
			sendPushStat(1, appContext, extra);
			System.out.println("用户点击打开了通知"+extra);
			// A missing extra skips routing entirely; the click was already reported.
			if(extra != null){
			
			try {
				// All three keys must be present, because getInt and getString throw on a missing
				// key; the notification then opens nothing.
				JSONObject obj = new JSONObject(extra);
				code = obj.getInt("r");
				payload = obj.getString("m");
				title = obj.getString("t");
			} catch (Exception e) {
				return;
			}
			
			if (code == 1010) {
				// 打开一则预警
				String deviceId = this.app.getAppDeviceId();
				// The application's device id counts as unset when it is empty or "0". The value
				// saved under "deviceid" in the "config" preferences is used instead, with "112"
				// as the fallback.
				if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
					deviceId = appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
							.getString("deviceid", "112");
				}
				Intent i = new Intent(appContext, activity_yu_detial_page.class);
				// FLAG_ACTIVITY_NEW_TASK is needed for every start here because the context comes
				// from a receiver, not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The id extra is read from the payload URL's query, e.g. a payload ending in
				// "?id=42" gives "42". The full URL then gets "&deviceId=" appended, so the
				// payload is expected to carry a query string already.
				i.putExtra("id", Uri.parse(payload).getQueryParameter("id"));
				i.putExtra("url", payload + "&deviceId=" + deviceId);
				// Each routed screen receives "jiguantuisong" = "1", marking that it was opened
				// from this receiver.
				i.putExtra("jiguantuisong", "1");
				
				// The title picks a section heading; a title matching none of the five constants
				// adds no heading extra.
				if (title.equals(AppConstants.pushTypeExposure)) {
					i.putExtra("yu_detail_title", "曝光栏");
				} else if (title.equals(AppConstants.pushTypeConsumerWarning)) {
					i.putExtra("yu_detail_title", "消费警示");
				} else if (title.equals(AppConstants.pushTypeRecall)) {
					i.putExtra("yu_detail_title", "产品召回");
				} else if (title.equals(AppConstants.pushTypeHealthLife)) {
					i.putExtra("yu_detail_title", "健康生活");
				} else if (title.equals(AppConstants.mediaReportCode)) {
					i.putExtra("yu_detail_title", "媒体报道");
				}

				appContext.startActivity(i);
			}else if(code == 1011){
				//公告推送

				Intent i = new Intent(appContext, ZLGongGaoDetail_XJ.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("guid", payload);
				i.putExtra("jiguantuisong", "1");
				appContext.startActivity(i);
			
			} else if (code == 1001) {
				Intent i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The main tab screen opens directly on tab 1 only when the app reports tab index
				// 1; otherwise the app starts again through the splash screen.
				if (this.app != null && this.app.getTabIndex() == 1) {
					i.setClass(appContext, MainTabActivity.class);
					i.putExtra("index", 1);
				} else {
					i.setClass(appContext, SplashActivity.class);
				}

				appContext.startActivity(i);
			}else if (code == 1016) {
				// The activity for codes 1015 and 1016 is looked up in asset properties under the
				// code as a string key, e.g. "1016". ComponentName pairs that name with this app's
				// package.
				Properties pushTargets = CommonUtils.loadAssetProperties(appContext);
				String targetClassName = pushTargets.getProperty(code + "");
				
				Intent openIntent = new Intent();
				openIntent.setComponent(new ComponentName(appContext, targetClassName));
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// "&c=SYYJ" is appended directly, so this payload must also already carry a query
				// string.
				openIntent.putExtra("url", payload + "&c=SYYJ");
				openIntent.putExtra("jiguantuisong", "1");
				appContext.startActivity(openIntent);
			}else if (code == 1015) {
				Properties pushTargets = CommonUtils.loadAssetProperties(appContext);
				String targetClassName = pushTargets.getProperty(code + "");
				
				Intent openIntent = new Intent();
				openIntent.setComponent(new ComponentName(appContext, targetClassName));
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openIntent.putExtra("jiguantuisong", "1");
				appContext.startActivity(openIntent);
				
				
			}else if(code == 1014){
				// 1014 不做处理
				
			}else if (code == 1017) {
				//升级通知 
				if(payload != null && payload.split("&")!=null && payload.split("&").length>1){
					// The payload must split on "&" into at least two parts. Part 0 without "d="
					// is the description and part 1 without "e=" is the APK URL, e.g.
					// "d=Fixes&e=apk-url" gives "Fixes" and "apk-url". Any later parts are
					// ignored, and replace removes every occurrence of the marker, not only the
					// prefix.
					String description = payload.split("&")[0].replace("d=", "");
					String apkUrl = payload.split("&")[1].replace("e=", "");
					showUpdateDialog(appContext, description, apkUrl);
				}
			}
			
			}
			
		} else {
			// Any other action is only logged.
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * Posts a delivery record (type 0) or a click record (any other type). Both kinds carry the
	 * same query parameters and differ only in the base URL constant. The message id is sent empty
	 * when the extras fail to parse or lack "mi".
	 */
	private void sendPushStat(int type, Context context, String extras) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);


		// Unlike onReceive, this reads only the stored device id, never the Application's.
		String deviceId = prefs.getString("deviceid", "112");

		String registrationID = JPushInterface.getRegistrationID(context);

		String messageId = "";
		try {
			JSONObject jsonObject = new JSONObject(extras);
			messageId = jsonObject.getString("mi");

		} catch (Exception e) {

			e.printStackTrace();
		}

		String httpUrl = "";
		if (type == 0) {
			// "deviceId=" is appended directly to the base constant, so that constant must already
			// end with a query separator. The values are joined as they are.
			httpUrl = AppConstants.pushReceiveLogUrl + "deviceId=" + deviceId
					+ "&ids=" + registrationID + "&appVersion="
					+ CommonUtils.getVersionCode(context) + "&messageId=" + messageId
					+ "&androidVersion="
					+ CommonUtils.getOsVersion() + "&mobileBrand="
					+ CommonUtils.getDeviceManufacturer() + "&ispPrefixCode="
					+ CommonUtils.getOperatorCode(context) + "&userMobileNumber="
					+ CommonUtils.getPhoneNumber(context);

		} else {
			httpUrl = AppConstants.pushClickLogUrl + "deviceId=" + deviceId
					+ "&ids=" + registrationID + "&appVersion="
					+ CommonUtils.getVersionCode(context) + "&messageId=" + messageId
					+ "&androidVersion=" + CommonUtils.getOsVersion()
					+ "&mobileBrand=" + CommonUtils.getDeviceManufacturer()
					+ "&ispPrefixCode=" + CommonUtils.getOperatorCode(context)
					+ "&userMobileNumber=" + CommonUtils.getPhoneNumber(context);
		}

		// The post is asynchronous with a 3-second timeout, so onReceive never waits on it.
		// Success only prints the response and failure is ignored.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(3000);
		client.post(httpUrl, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {

			}

			@Override
			public void onSuccess(String httpResponse) {
				System.out.println("通知上传结果" + httpResponse);

			}

		});

	}
	
	/**
	 * Returns true only when four things hold: the archive parses, it has at least one signature,
	 * it declares this app's package name, and its signature array equals the installed package's
	 * element by element in the same order. A lookup failure also yields false.
	 */
	private static boolean isSignedLikeThisApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shows a confirmation dialog; confirming swaps it for a non-cancelable progress dialog and
	 * starts the download. A blank URL shows nothing, and a blank description falls back to a
	 * default prompt.
	 */
	private void showUpdateDialog(final Context context, String description,final String url) {
		  
		  if(TextUtils.isEmpty(url))return;
		  if(TextUtils.isEmpty(description))description = "检测到新版本，是否升级?";
			
		  final Dialog dialog = new Dialog(context);
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  // The system alert window type lets the dialog appear from a receiver context that has
		  // no activity window.
		  dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		  
		  View root = View.inflate(context, R.layout.dialog_jpush_update,null);
		  SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		 		 
		  // The width comes from the stored "screnwidth" value (300 if absent). Both dialogs use
		  // four fifths of it in integer math, e.g. 720 gives 576.
		  int screenWidth = prefs.getInt("screnwidth", 300);
		  
		  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 4/5,
		  LinearLayout.LayoutParams.WRAP_CONTENT);
		  root.setLayoutParams(layoutParams);
			
		  Button btnUpdate = (Button) root.findViewById(R.id.btnUpdate);
		  Button btnCancel = (Button) root.findViewById(R.id.btnCancel);
		  TextView descriptionText = (TextView) root.findViewById(R.id.textView2);
	
		  // The description is rendered as HTML, so the payload text may carry markup.
		  descriptionText.setText(Html.fromHtml(description));
			
		  dialog.setContentView(root);
		  dialog.setCancelable(true);
		  dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
			}
		  });
			
		  btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
		  });
			
		  btnUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back is swallowed and the dialog is non-cancelable. It closes only through its
				// cancel button, a rejected archive, or the installer launch; a failed download
				// leaves it open.
				final Dialog progressDialog = new Dialog(context);
				progressDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialogInterface,
							int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;// 屏蔽返回键

						} else {
							return false; // 默认返回 false
						}
					}
				});
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
				View root = View.inflate(context,
						R.layout.il_alert_dialog_update, null);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
				root.setLayoutParams(layoutParams);

				ProgressBar progressBar = (ProgressBar) root
						.findViewById(R.id.progressBar_j);

				LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 40);
				progressBar.setLayoutParams(progressBarParams);

				final TextView progressText = (TextView) root
						.findViewById(R.id.textView2);
				Button cancelButton = (Button) root.findViewById(R.id.button1);

				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// download is still null when external storage was unavailable, since no
						// download was started.
						if (download != null) {
							download.stop();
						}
						progressDialog.dismiss();
					}
				});
				
				progressDialog.setContentView(root);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The confirmation dialog closes only after the progress dialog is showing.
				dialog.dismiss();
	
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Every download writes the same "update.apk" at the root of external storage,
					// and spaces are stripped from the URL first.
					File file = new File(Environment
							.getExternalStorageDirectory(), "update.apk");
					FinalHttp finalHttp = new FinalHttp();
					download = finalHttp.download(url.replace(" ", ""), file
							.getAbsolutePath(), false,
							new AjaxCallBack<File>() {

								@Override
								public void onSuccess(File t) {
									// A finished file goes through the signature check in
									// installApk rather than straight to the installer.
									installApk(t);
								}

								@Override
								public void onFailure(Throwable t,
										String strMsg) {
									super.onFailure(t, strMsg);

									// On failure the progress text resets to 0% and a toast shows,
									// while the dialog stays open for the user to cancel.
									progressText.setText("下载进度：0%");
									Toast.makeText(context, "下载失败",
											Toast.LENGTH_SHORT).show();
									Log.i("ShiYao", "download failure: "
											+ strMsg);

									if (t != null) {
										t.printStackTrace();
									}
								}

								@Override
								public void onLoading(long count,
										long current) {
									super.onLoading(count, current);
									// The percentage is computed in long before the int cast, e.g.
									// 3,000 of 12,000 bytes gives 25.
									int value = (int) (current * 100 / count);
									progressText.setText("下载进度:" + value + "%");
									progressBar.setProgress(value);
								}

								public void installApk(File file) {
									// Only an archive with this app's package name and
									// signatures is installed, as the about page checks its
									// update. Anything else is deleted.
									if (!isSignedLikeThisApp(context, file)) {
										file.delete();
										Toast.makeText(context, "下载失败",
												Toast.LENGTH_SHORT).show();
										progressDialog.dismiss();
										return;
									}
									// The archive is handed to the package installer as an
									// ACTION_VIEW intent with a file URI and the package-archive
									// MIME type.
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent
											.setDataAndType(
													Uri.fromFile(file),
													"application/vnd.android.package-archive");
									context.startActivity(intent);
									super.onSuccess(file);
									progressDialog.dismiss();
								}
							});
				} else {
					Toast.makeText(context, "SD卡不可用，更新失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Holds the running download so the progress dialog's cancel button can stop it. It
			// belongs to this click listener, so it is shared by repeated clicks on the same
			// dialog.
			private HttpHandler<File> download;
		  });
		  dialog.show();
	  
	
	}
	
}
