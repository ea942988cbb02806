/*
 * About screen with three actions: checking for an app update, opening the disclaimer, and
 * exiting. The update check runs UpdateCheckTask on a plain thread, which posts codes to
 * messageHandler on the UI thread. Code 3 opens the update dialog, whose download writes
 * update.apk to external storage and starts the installer only when the archive's package name and
 * signatures match the installed app. Exiting depends on login state: a logged-in user confirms
 * directly, otherwise fetchTempScore sums the server's pv1 and pv2 into the static tempScore and
 * showScoreDialog offers exit or login. isRequesting keeps repeat score requests from starting
 * until a dialog clears it.
 */
package com.dallavo.shiyao;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bjldwx.fooddrugsafety2014.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dallavo.activity.BaseActivity;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.TempScore;
import com.dallavo.bean.UpdateInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpPostClient;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_about_us extends BaseActivity {

	private LinearLayout exitButton;
	private ProgressBar checkProgressBar;
	private TextView titleText, versionText;
	private Dialog exitDialog, updateDialog, downloadDialog;
	/**
	 * Set when a score request starts. Cleared by cancelling the exit or score dialog and by their
	 * cancel buttons; while it is true, exit taps from a logged-out user are ignored.
	 */
	private Boolean isRequesting = false;
	/**
	 * Keeps showUpdateDialog from opening twice. It is cleared by the cancel buttons, a rejected
	 * download or a started install, but not by a failed download.
	 */
	private boolean isUpdateDialogShowing = false;
	/**
	 * Written by UpdateCheckTask on its worker thread and read later by the download button. It is
	 * replaced only when the response parses far enough to create it.
	 */
	private UpdateInfo updateInfo;
	/**
	 * Handle of the last started download, kept so the download dialog's cancel button can stop
	 * it. It is null until the first download begins.
	 */
	private HttpHandler<File> downloadHandler;
	private TextView progressText;
	private ProgressBar downloadProgressBar;
	private Application appState;
	/**
	 * Static, so the last summed score outlives this activity instance. It starts at "0", which
	 * showScoreDialog treats as having no score.
	 */
	private static String tempScore = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("关于我们");

		initViews();
	}

	/**
	 * Closes this screen and returns to the previous one.
	 */
	public void page_detail_goback(View v) {
		this.finish();
	}

	private void initViews() {

		// Created here because showUpdateDialog reuses this instance. showScoreDialog later
		// replaces it with a dialog built from R.style.dialog.
		updateDialog = new Dialog(this);
		updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		appState = (Application) getApplicationContext();

		versionText = (TextView) findViewById(R.id.tv_version);
		LinearLayout checkUpdateBt = (LinearLayout) findViewById(R.id.ll_checkupdate);
		checkProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		exitButton = (LinearLayout) findViewById(R.id.exit_bt);
		
		
		// Shows "v" plus the installed version name. If the lookup fails it shows v1.0.0.
		versionText
				.setText("检查更新" + "  " + getVersionLabel());

		checkUpdateBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.i("ShiYao", "check new version ....");
				// The network request runs off the UI thread, and its outcome comes back as a code
				// through messageHandler.
				new Thread(new UpdateCheckTask()).start();
			}
		});

		LinearLayout disclaimerBt = (LinearLayout) findViewById(R.id.ll_Disclaimer);
		disclaimerBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity_about_us.this,
						DisclaimerActivity.class);
				startActivity(intent);
			}
		});
		
		exitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-in users see the exit confirmation at once. Others first fetch their
				// temporary score so the dialog can mention it, and only when no request is in
				// flight.
				if (appState.getLoggedIn()) {
					showExitDialog();					
				}
				else
				{
					if(!isRequesting)
					{
						fetchTempScore();
					}
				}					
			}
		});
	}

	public void showExitDialog(){
		// Builds a new dialog on every call. Cancelling it clears isRequesting so a later exit tap
		// can fetch the score again.
		exitDialog = new Dialog(this, R.style.dialog);
		
		exitDialog.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				isRequesting = false;			
			}
			
		});
		
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialogView = (LinearLayout) View.inflate(this,
				R.layout.il_alert_dialog_view2, null);
		Button btnConfirm = (Button) dialogView.findViewById(R.id.button1);
		Button cancelButton = (Button) dialogView.findViewById(R.id.button2);
		
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				
				// Confirming clears the session fields, sends the user to the home screen,
				// finishes this and the previous activity, and then ends the process.
				appState.setLoggedIn(false);
				appState.setToken("");
				appState.setPassword("");
				
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(homeIntent);
				finish();
				appState.getPrevActivity().finish();
				System.exit(0);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();			
				isRequesting = false;
			}
		});

		exitDialog.setContentView(dialogView);
		exitDialog.show();
		WindowManager.LayoutParams params = exitDialog.getWindow()
				.getAttributes();
		// The dialog width is the shorter screen side minus 30, e.g. a short side of 720 gives
		// 690. It is applied through the attributes of the window after show().
		params.width = Application.screenMinSideValue - 30;

		dialogView.measure(0, 0);
		exitDialog.getWindow().setAttributes(params);
		
		
	}
	
	
	/**
	 * Posts the device id with a 2000 ms timeout and returns at once. The return value is whatever
	 * tempScore held before this request, because the reply is handled later in the callback.
	 */
	public String fetchTempScore() {

		isRequesting = true;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		http.configTimeout(2000);
		params.addBodyParameter("deviceId", appState.getAppDeviceId());

		String url = AppConstants.userTempScoreUrl;
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request still lets the user exit, only without a score.
						showExitDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						String jsonString = arg0.result;
						try {
						// Drops the first and last characters of the body before fastjson reads it
						// as a TempScore.
						String jsonData = jsonString.substring(1,
								jsonString.length() - 1);

						TempScore totalScoreBean = JSON.parseObject(jsonData,
								TempScore.class);

						// The score is pv1 plus pv2, e.g. "3" and "5" give "8". A response that
						// cannot be read falls back to the plain exit dialog.
						int pv1Score = Integer.valueOf(totalScoreBean
								.getPv1());
						int pv2Score = Integer.valueOf(totalScoreBean
								.getPv2());

						tempScore = (pv1Score + pv2Score) + "";
						} catch (Exception e) {
							showExitDialog();
							return;
						}

						// Reached only after a successful sum; showScoreDialog then chooses
						// between the plain exit dialog and the score offer.
						System.out.println("tempscore=" + tempScore);
						
						showScoreDialog();
					}
				});

		return tempScore;
	}
	
private void showScoreDialog(){
		
		// A sum of zero skips the score offer, and so does the initial value "0".
		if(tempScore.equals("0"))
		{
			showExitDialog();
		}
		else
		{
			
			// Overwrites the shared field, so a later update check reuses this styled dialog
			// instead of the one made in initViews.
			updateDialog = new Dialog(this, R.style.dialog);

			
			updateDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					isRequesting = false;
				}

			});

			updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout dialogView = (LinearLayout) View.inflate(this,
					R.layout.il_alert_dialog_view, null);
			Button btnConfirm = (Button) dialogView.findViewById(R.id.button1);
			Button cancelButton = (Button) dialogView.findViewById(R.id.button2);

			TextView title = (TextView) dialogView.findViewById(R.id.textView2);
			// The reminder text from Application is a format string, filled here with the score.
			title.setText(String.format(Application.getInstance().getTempScoreRemind(), tempScore));

			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Confirming discards the score and exits the same way the exit dialog does.
					appState.setLoggedIn(false);
					appState.setToken("");
					appState.setPassword("");
					
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					startActivity(homeIntent);
					finish();
					appState.getPrevActivity().finish();
					System.exit(0);
					
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Cancelling passes the score to Login in the "tempscore" extra, so it can be
					// claimed after logging in.
					Intent intent = new Intent();
					intent.putExtra("tempscore", tempScore);
					intent.setClass(activity_about_us.this, Login.class);
					startActivity(intent);
					updateDialog.dismiss();
					isRequesting = false;
				}
			});

			updateDialog.setContentView(dialogView);
			updateDialog.show();
			WindowManager.LayoutParams params = updateDialog.getWindow()
					.getAttributes();
			params.width = Application.screenMinSideValue - 30;

			dialogView.measure(0, 0);
			updateDialog.getWindow().setAttributes(params);
		}
	}

	/**
	 * Reuses the shared updateDialog. Because it is not cancelable, the back key does not close it
	 * and only its two buttons dismiss it.
	 */
	private void showUpdateDialog() {
		if (!isUpdateDialogShowing) {
			isUpdateDialogShowing = true;
			RelativeLayout dialogView = (RelativeLayout) View.inflate(this,
					R.layout.dialog_check_update, null);
			Button btnUpdate = (Button) dialogView.findViewById(R.id.btnUpdate);
			Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

			TextView title = (TextView) dialogView.findViewById(R.id.textView2);
			title.setText("检测到新版本，是否升级？");

			updateDialog.setContentView(dialogView);
			updateDialog.setCancelable(false);

			updateDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					updateDialog.dismiss();
					isUpdateDialogShowing = false;
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
					isUpdateDialogShowing = false;
				}
			});

			btnUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Back is swallowed by the key listener and the dialog is not cancelable, so
					// only its cancel button closes it before the download ends.
					downloadDialog = new Dialog(activity_about_us.this);

					downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK)
								return true;	
							return false;
						}
						
					});
					
					downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					RelativeLayout dialogView = (RelativeLayout) View.inflate(activity_about_us.this,
							R.layout.il_alert_dialog_view3, null);

					downloadProgressBar = (ProgressBar) dialogView
							.findViewById(R.id.progressBar2);
					progressText = (TextView) dialogView
							.findViewById(R.id.textView2);

					// Stops the running download only if one has started, then resets the guard
					// flag.
					Button btnCancel = (Button) dialogView.findViewById(R.id.button1);
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (downloadHandler != null) {
								downloadHandler.stop();
							}
							downloadDialog.dismiss();
							isUpdateDialogShowing = false;
						}
					});
					downloadDialog.setContentView(dialogView);
					downloadDialog.setCancelable(false);
					downloadDialog.show();

					// The question dialog closes once the progress dialog is shown.
					// checkProgressBar becomes visible and mirrors the download progress.
					updateDialog.dismiss();
					checkProgressBar.setVisibility(View.VISIBLE);

					// Downloads only when external storage is mounted. The target is always
					// update.apk in the storage root.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						Log.i("ShiYao", "download new version: "
								+ updateInfo.getPath());

						File file = new File(Environment
								.getExternalStorageDirectory(), "update.apk");

						Log.i("ShiYao", "file path : " + file.getAbsolutePath());
						FinalHttp finalHttp = new FinalHttp();

						downloadHandler = finalHttp.download(updateInfo.getPath(),
								file.getAbsolutePath(),false, new AjaxCallBack<File>() {

									@Override
									public void onSuccess(File f) {
											handleDownloadSuccess(f);
									}

                                    @Override
                                    public void onFailure(Throwable t, String error) {
                                        super.onFailure(t, error);
                                        // A failed download resets the label to 0% and shows a
                                        // toast, but leaves the progress dialog open for the
                                        // cancel button.
                                        progressText.setText("下载进度：0%");
                                        Toast.makeText(getApplicationContext(),"下载失败", Toast.LENGTH_SHORT).show();                                              
										Log.i("ShiYao", "download failure: "+error);
                                        if(t != null) {
                                        	t.printStackTrace();
                                        }
                                    }

									@Override
									public void onLoading(long count,
                                                    long current) {
										super.onLoading(count, current);
                                        // Percentage in long arithmetic before the cast, e.g. 2500
                                        // of 10000 bytes gives 25; both bars show the same value.
                                        int value = (int) ((current * 100) / count);
                                        progressText.setText("下载进度:" + value+ "%");
                                        downloadProgressBar.setProgress(value);
                                        checkProgressBar.setProgress(value);
									}

                                    public void handleDownloadSuccess(File f) {
                                        // The file reaches the installer only if it passes the
                                        // package and signature check. Otherwise it is deleted and
                                        // the dialog state is reset.
                                        if (!isSignedLikeThisApp(f)) {
                                            f.delete();
                                            progressText.setText("下载进度：0%");
                                            Toast.makeText(getApplicationContext(),"下载失败", Toast.LENGTH_SHORT).show();
                                            Log.i("ShiYao", "download failure: package does not match installed app");
                                            downloadDialog.dismiss();
                                            isUpdateDialogShowing = false;
                                            return;
                                        }
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Hands the file to the system package installer through
                                        // its APK MIME type. NEW_TASK starts it in its own task.
                                        intent.setDataAndType(Uri.fromFile(f),
                                                "application/vnd.android.package-archive");
                                        startActivity(intent);
                                        super.onSuccess(f);
                                        downloadDialog.dismiss();
                                        isUpdateDialogShowing = false;
                                    }
								});
					} else {
						Toast.makeText(getApplicationContext(), "SD卡不可用，更新失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			updateDialog.show();
		}
	}

	/**
	 * Returns true only when the archive can be read, has at least one signature, names this app's
	 * package, and holds a signature array equal element by element to the installed one. Any
	 * missing piece, or a failed lookup of the installed package, gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			if (!getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns 0 when the lookup fails, so any server version above 0 then counts as newer.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	private String getVersionLabel() {
		PackageManager pm = getPackageManager();
		String versionName = "v1.0.0";
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = "v" + pi.versionName;
		} catch (Exception e) {
		}
		return String.valueOf(versionName);
	}

	/**
	 * Version code sent with the update request; 0 if the lookup fails.
	 */
	private int getAppVersionCode() {
		int code = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			code = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Version name sent with the update request; empty if the lookup fails.
	 */
	private String getAppVersionName() {
		String name = "";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			name = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Runs the version check on a worker thread and reports the result as a code on
	 * messageHandler. It posts device id, device type, version code and version name, reads the
	 * first entry's version object from the JSON reply, and compares that number with the
	 * installed version code.
	 */
	class UpdateCheckTask implements Runnable {
		@Override
		public void run() {

			// msg is sent in finally in every case. If the request itself throws, its code stays
			// 0, which messageHandler ignores.
			Message msg = Message.obtain();
			Message packageMes = Message.obtain();

			try {
				// Code 4 is sent before the request starts; messageHandler has no case for it.
				packageMes.what = 4;
				messageHandler.sendMessage(packageMes);

				HttpPostClient httpClient = new HttpPostClient();
				Map<String, String> params = new HashMap<String, String>();
				Application app = (Application)getApplicationContext();
				String deviceId = app.getAppDeviceId();
				// An empty device id is sent as "1".
				if("".equals(deviceId))
				{
					deviceId = "1";
				}
				System.out.printf("divice id ", deviceId);
				params.put("deviceId", deviceId);
				params.put("deviceType", "PhoneAndroid");
				params.put("appVersion", getAppVersionCode() + "");
				params.put("subVersion", getAppVersionName() + "");
				String result = httpClient.post(AppConstants.versionUrl, params);

				try {
					// Expects a JSON array whose first object holds a "version" object with
					// "version" and "download" strings. A parse error or a non-numeric version
					// sets code 1.
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					JSONObject jsonVersion = jsonObject.getJSONObject("version");
					updateInfo = new UpdateInfo();
					updateInfo.setVersion(jsonVersion
							.getString("version"));
					updateInfo.setPath(jsonVersion
							.getString("download"));

					// 更新新版本标志标识
					int newVersion = Integer.parseInt(updateInfo.getVersion());
					int currentVersionCode = getVersionCode();
					Log.i("ShiYao", "current:" + currentVersionCode
							+ ", new :" + newVersion);
					// An equal or higher local code means up to date (2), a lower one means an
					// update exists (3), e.g. local 5 against server 6 gives 3.
					if (currentVersionCode >= newVersion) {
						msg.what = 2;
					} else {
						msg.what = 3;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.i("ShiYao", "服务器路径错误");
					msg.what = 1;// 如果json格式化不成功，则通知为路径错误
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				messageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 软件更新消息提示
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			// 1 shows a bad-response toast, 2 an up-to-date toast and 3 the update dialog; every
			// other code, including 0 and 4, does nothing.
			switch (message.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "服务器路径错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "您当前已是最新版本",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				showUpdateDialog();
				break;
			}
		}
	};

}
