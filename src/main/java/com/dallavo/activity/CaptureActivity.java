/*
 * Scanning screen that runs the camera preview and barcode decoding, then looks up each decoded or
 * typed code on the server and opens a result screen. The surface callbacks and lifecycle methods
 * open the camera through initCamera and close it in onPause; CaptureActivityHandler calls back
 * into handleDecode with each result. In single mode a code goes to requestBarcodeInfo, whose HTTP
 * callbacks post numbered messages to ResultHandler, which picks the next screen. In batch mode
 * distinct codes are collected until ten are held or the title is tapped, and then
 * BatchScanListActivity receives them as one comma-joined string.
 */
package com.dallavo.activity;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import camera.CameraManager;
import decoding.CaptureActivityHandler;
import decoding.InactivityTimer;

import com.alibaba.fastjson.JSON;
import com.bjldwx.fooddrugsafety2014.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.bean.ScanResult;
import com.dallavo.config.AppConstants;
import com.dallavo.util.ToastUtils;
import com.dallavo.shiyao.BatchScanListActivity;
import com.dallavo.shiyao.EnterpriseQualiftDetailActivity;
import com.dallavo.shiyao.LookitUpActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import view.ViewfinderView;

/**
 * 扫描二维码、条形码主界面
 */
public class CaptureActivity extends SplashActivity2 implements Callback,
		OnClickListener {

	/**
	 * Decode-loop handler; null until the camera opens and again after onPause, so every restart
	 * call checks it first.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists; it decides whether onResume opens the camera at once
	 * or waits for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean shouldVibrate;
	private TextView resultView;
	private CheckBox lightToggle;
	private EditText manualInput;
	private String userId;
	private String pendingText1 = "", pendingText2 = "", pendingText3 = "",
			pendingText4 = "", pendingText5 = "", pendingText6 = "",
			pendingText7 = "", pendingText8 = "", pendingText9 = "",
			pendingText10 = "", pendingText11 = "", barcode = "";
	private int comfFlag; // 为 1 时以批量扫描模式打开
	private int sourceFlag; // 来源，为 0 时返回键切回首页标签
	private StringBuffer resultBuffer;
	private HttpUtils httpUtils;
	private Handler uiHandler;
	private Application app;
	private int addScore;
	private String status, scannedCode;
	private LinearLayout loadingLayout;
	private ScanResult scanResult;
	private TextView titleView;
	private RelativeLayout flashLightLayout;
	private boolean unusedFlag = false;
	/**
	 * Reset to false on each onResume and set again only from the "comf" extra, so a mode chosen
	 * with the rl_nums toggle does not survive a pause.
	 */
	private boolean batchMode = false;
	/**
	 * Number of distinct codes kept in batchCodes; it is never reset, so the count carries across
	 * resumes and mode toggles.
	 */
	private int batchCount = 0;
	private List<String> batchCodes = new ArrayList<String>();
	/**
	 * Raw response text per barcode gathered in batch mode; the first value stored for a code
	 * wins, and a failed request stores an empty string.
	 */
	private HashMap<String, String> pendingResults;
	LocalActivityManager localActivityManager;
	/**
	 * Static, so the last decoded code stays readable after this screen closes; message 6 passes
	 * it to LookitUpActivity.
	 */
	public static String lastScannedCode = "";
	private TextView lightLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing);
		resultBuffer = new StringBuffer();
		httpUtils = new HttpUtils();
		app = (Application) getApplicationContext();
		pendingResults = new HashMap<String, String>();
		Looper looper = Looper.myLooper();
		// Bound to the looper of the thread running onCreate, so ResultHandler updates views on
		// that thread.
		uiHandler = new ResultHandler(looper);
		loadingLayout = (LinearLayout) findViewById(R.id.ii_zxing_ll);
		localActivityManager = new LocalActivityManager(this, false);
		localActivityManager.dispatchCreate(savedInstanceState);
		// Any exception while reading the user id is swallowed and userId stays null.
		try {
			userId = app.getAppUserId();
		} catch (Exception e) {
		}
		// CameraManager must be initialised here, before onResume calls initCamera and
		// CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		resultView = (TextView) findViewById(R.id.txtResult);
		lightToggle = (CheckBox) findViewById(R.id.ii_zxing_bt2);
		flashLightLayout = (RelativeLayout) findViewById(R.id.rl_zxing_flash_light);
		manualInput = (EditText) findViewById(R.id.et_manual_scan);
		((Button) findViewById(R.id.ibtn_manual_scan)).setOnClickListener(this);
		lightLabel = (TextView) findViewById(R.id.tv_camera_light);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		initViews();
		// Tapping the surrounding layout only flips the check box; the listener below then
		// switches the light and its label.
		flashLightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lightToggle.setChecked(!lightToggle.isChecked());
			}
		});
		lightToggle
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							CameraManager.turnOnLight();
							lightLabel.setText("关闭灯光");
						} else {
							CameraManager.turnOffLight();
							lightLabel.setText("开启灯光");
						}
					}
				});
	}

	public void selectHomeTab() {
		// Switches to the "yu" tab, checks its radio button (the second child) and clears the
		// centre check box, so the bottom bar matches the tab shown.
		app.getTabHost().setCurrentTabByTag("yu");
		((RadioButton) app.getRadioGroup().getChildAt(1)).setChecked(true);
		((RadioButton) app.getRadioGroup().getChildAt(0)).setChecked(false);
		((RadioButton) app.getRadioGroup().getChildAt(2)).setChecked(false);
		((RadioButton) app.getRadioGroup().getChildAt(3)).setChecked(false);
		app.getCheckBox().setChecked(false);
	}

	/**
	 * Only the first back press (repeat count 0) is handled: from source 0 the home tab is
	 * selected first, then the screen closes and the event is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (sourceFlag == 0) {
				selectHomeTab();
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("扫描首页");
		MobclickAgent.onResume(this); // 统计时长
		localActivityManager.dispatchResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause the camera can reopen now; otherwise opening waits for
		// surfaceCreated through the callback added here.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// Beeping is turned off when the ringer is silent or vibrate, and initBeepSound then
		// creates no player.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		shouldVibrate = true;
		batchMode = false;
		titleView.setText("扫描商品赚积分，积分可兑换奖品哦!");
		Bundle bundle = getIntent().getExtras();
		// Extras are re-read on each resume: "comf" equal to 1 selects batch mode and "comfr" sets
		// the back-key source.
		if (bundle != null) {
			comfFlag = bundle.getInt("comf", 0);
			sourceFlag = bundle.getInt("comfr", 0);
			if (comfFlag == 1) {
				batchMode = true;
				((ImageView) findViewById(R.id.iv_nums))
						.setImageResource(R.drawable.icon_scanner_fast);
				((TextView) findViewById(R.id.tv_scanner_again)).setText("快速扫描");
				titleView.setText("扫描数量(" + batchCount + ")  点击查看>>");
			}
		}
	}

	/**
	 * Stopping the decode loop and closing the driver frees the camera; onResume reopens it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("扫描首页");
		MobclickAgent.onPause(this);// 统计时长
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		finish();
		inactivityTimer.shutdown();
		Bundle bundle = new Bundle();
		bundle.putSerializable("code", barcode);
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
		localActivityManager.dispatchPause(isFinishing());
	}

	/**
	 * If the driver fails to open, the method returns without creating a handler, so
	 * captureHandler stays null and no decoding starts.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The hasSurface guard stops a second surfaceCreated from opening the camera twice.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Called with each decoded result: it beeps, shows format and text, and records the code in
	 * barcode and in both scannedCode fields.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		resultView.setText(result.getBarcodeFormat().toString() + ":"
				+ result.getText());
		this.barcode = result.getText();
		lastScannedCode = scannedCode = this.barcode;
		if (batchMode) {
			// Only 13- or 8-character codes not yet in batchCodes are counted; duplicates and
			// other lengths are ignored, but decoding still restarts.
			if ((!batchCodes.contains(scannedCode)) && scannedCode.length() == 13) {
				batchCount++;
				batchCodes.add(scannedCode);
			} else if ((!batchCodes.contains(scannedCode))
					&& scannedCode.length() == 8) {
				batchCount++;
				batchCodes.add(scannedCode);
			}
			titleView.setText("扫描数量(" + batchCount + ")  点击查看>>");
			CameraManager.init(getApplication());
			// On the tenth distinct code, for example, the list screen opens with all ten joined
			// and this screen closes; below ten, the preview restarts for the next scan.
			if (batchCount == 10) {
				BatchScanListActivity.start(this, joinBatchCodes());
				finish();
			} else {
				if (captureHandler != null) {
					captureHandler.restartPreviewAndDecode();
				}
			}
		} else {
			requestBarcodeInfo();
		}
	}

	/**
	 * Posts message 2 to show the loading layout, then sends barcode, token and device id by POST;
	 * each outcome ends as a numbered message to ResultHandler.
	 */
	public void requestBarcodeInfo() {
		uiHandler.sendEmptyMessage(2);
		RequestParams params = new RequestParams();
		params.addBodyParameter("barcode", barcode);
		params.addBodyParameter("token", app.getToken());
		params.addBodyParameter("deviceId", app.getAppDeviceId());

		Log.d("ShiYao", "saomiaourl=" + AppConstants.scanCommodityUrl
				+ params.toString());
		httpUtils.send(HttpMethod.POST, AppConstants.scanCommodityUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// In batch mode a failed lookup records an empty entry and posts 0, which
						// only hides the loading layout; in single mode 5 shows an error dialog.
						if (batchMode) {
							if (!pendingResults.containsKey(barcode)) {
								pendingResults.put(barcode, "");
							}
							uiHandler.sendEmptyMessage(0);
						} else {
							uiHandler.sendEmptyMessage(5);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// 去掉返回内容首尾各一个字符后再解析
						String text = info.result.substring(1,
								info.result.length() - 1);
						Log.d("ShiYao", "saomiaores=" + text);
						// No safe commodity gives 4, an update flag of 1 gives 7, and anything
						// else gives 3; a parse error gives 5.
						try {
							scanResult = new ScanResult();
							scanResult = JSON.parseObject(text, ScanResult.class);
							if (null == scanResult.getSafeCommodity()) {
								uiHandler.sendEmptyMessage(4);
							} else if (scanResult.getSafeCommodity()
									.getIsUpdate() == 1) {
								uiHandler.sendEmptyMessage(7);
							} else {
								if (batchMode) {
									if (!pendingResults.containsKey(barcode)) {
										pendingResults.put(barcode, text);
									}
								}
								uiHandler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							e.printStackTrace();
							uiHandler.sendEmptyMessage(5);
						}
					}
				});
	}

	/**
	 * The player is built once and reused across resumes. If the data source or prepare fails, it
	 * is released and set to null, so playBeepAndVibrate skips the beep.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays the beep at one tenth of full volume on the music stream.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds for each successful decode.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (shouldVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_nums).setOnClickListener(this);
		findViewById(R.id.rl_title).setOnClickListener(this);
		findViewById(R.id.rl_auto).setOnClickListener(this);
		findViewById(R.id.iv_auto).setOnClickListener(this);

	}

	/**
	 * Manual entry skips the batch counting in handleDecode and always goes straight to the
	 * lookup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_title:
			// In batch mode the title opens the collected list, or shows a toast when nothing has
			// been counted.
			if (batchMode) {
				if (batchCount == 0) {
					ToastUtils.showToast(this, "请选择一个商品扫描");
				} else {
					BatchScanListActivity.start(this, joinBatchCodes());
					finish();
				}
			}
			break;
		case R.id.iv_auto:
		case R.id.rl_auto:
			LookitUpActivity.launch(this, 2, null);
			finish();
			break;
		// Toggles between single and batch mode; batchCount and batchCodes are kept, so the title
		// shows the earlier count again.
		case R.id.rl_nums:
			if (batchMode) {
				batchMode = false;
				((ImageView) findViewById(R.id.iv_nums))
						.setImageResource(R.drawable.icon_scanner_again);
				((TextView) findViewById(R.id.tv_scanner_again)).setText("批量扫描");
				titleView.setText("扫描商品赚积分，积分可兑换奖品哦!");
			} else {
				batchMode = true;
				((ImageView) findViewById(R.id.iv_nums))
						.setImageResource(R.drawable.icon_scanner_fast);
				((TextView) findViewById(R.id.tv_scanner_again)).setText("快速扫描");
				titleView.setText("扫描数量(" + batchCount + ")  点击查看>>");
			}

			break;
		case R.id.ibtn_manual_scan:
			String code = manualInput.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showToast(this, "请输入查询条形码");
				return;
			}
			barcode = code;
			requestBarcodeInfo();
			break;
		}
	}

	/**
	 * Rewinds the beep after each play so the next start plays it from the beginning.
	 */
	private final OnCompletionListener completionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Maps the numbered messages from requestBarcodeInfo to UI actions on the thread that created
	 * the handler.
	 */
	class ResultHandler extends Handler {

		public ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			// Hidden before the switch, so every message except 2 leaves the loading layout
			// hidden, including 0, which reaches the default branch.
			loadingLayout.setVisibility(View.INVISIBLE);
			switch (message.what) {
			case 2:
				loadingLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				loadingLayout.setVisibility(View.INVISIBLE);
				if (null != scanResult) {
					status = scanResult.getStatus();
					if (!TextUtils.isEmpty(scanResult.getAddScore())) {
						addScore = Integer.valueOf(scanResult.getAddScore());
					}

					// Status "0" builds the result bundle; in single mode this screen closes
					// before the result page opens.
					if (status.equals("0")) {
						scanResult.getUnsafeCount();
						Bundle bundle = new Bundle();
						bundle.putString("code", barcode);
						bundle.putInt("type", 2);
						bundle.putString("source", "1");
						bundle.putString("hasSafe", "1");
						bundle.putSerializable("safecommodity",
								scanResult.getSafeCommodity());
						bundle.putSerializable("pricelist",
								scanResult.getUnionCommodityList());
						bundle.putString("jxprice", scanResult.JXPriceRegion);
						bundle.putString("lfprice", scanResult.LFPriceRegion);
						bundle.putString("yhdprice", scanResult.YHDPriceRegion);
						bundle.putString("jdprice", scanResult.JDPriceRegion);
						if (!batchMode) {
							finish();
						}
						onScanComplete(bundle);
					} else if (status.equals("2")) {
						// Status "2" shows a not-logged-in toast, then a score toast if addScore
						// is non-zero, and resumes decoding.
						ToastUtils.showToast(CaptureActivity.this, "您还没有登录！");
						try {
							if (addScore != 0) {
								ToastUtils.showCustomToast(CaptureActivity.this,
										"扫描成功，赚到", addScore);
							}
						} catch (Exception e) {
						}
						if (captureHandler != null) {
							captureHandler.restartPreviewAndDecode();
						}
					} else if (status.equals("1")) {
						// Status "1" and "-1" show a dialog whose confirm button restarts
						// decoding; any other status does nothing.
						showMessageDialog("参数错误！");
					} else if (status.equals("-1")) {
						showMessageDialog("服务器或网络错误！");
					}
				}
				break;
			case 5:
				loadingLayout.setVisibility(View.INVISIBLE);
				showMessageDialog("服务器或网络错误！");
				break;
			// No safe commodity: the result page gets only the code, source and type 1.
			case 4:
				if (!batchMode) {
					finish();
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", barcode);
				bundle.putString("source", "1");
				bundle.putInt("type", 1);
				onScanComplete(bundle);
				break;
			// Opens the lookup page when the licence count is "0" and the manufacturer is empty;
			// otherwise it opens the enterprise detail page with the commodity.
			case 6:
				if (null != scanResult && null != scanResult.getSafeCommodity()) {
					SafeCommodityBean safeCommodity = scanResult
							.getSafeCommodity();
					int category = Integer.parseInt(safeCommodity.getCategory());
					if("0".equals(safeCommodity.getLicenseCount())&&"".equals(safeCommodity.getManufacture())){
						LookitUpActivity.launch(CaptureActivity.this, 0,lastScannedCode);
					}else{
						Bundle b = new Bundle();
						b.putSerializable("safecommodity", safeCommodity);	
						EnterpriseQualiftDetailActivity.launch(CaptureActivity.this,
								safeCommodity.getEqRowId(), category, barcode, "",
								0, b);
					}
					finish();
				}
				break;
			// Update flag set: the same price data as status "0", but with type 1 and an extra int
			// "token" of 1.
			case 7:
				SafeCommodityBean safeCommodity = scanResult
						.getSafeCommodity();
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("safecommodity", safeCommodity);
				bundle2.putSerializable("pricelist",
						scanResult.getUnionCommodityList());
				bundle2.putString("jxprice", scanResult.JXPriceRegion);
				bundle2.putString("lfprice", scanResult.LFPriceRegion);
				bundle2.putString("yhdprice", scanResult.YHDPriceRegion);
				bundle2.putString("jdprice", scanResult.JDPriceRegion);
				bundle2.putString("hasSafe", "1");
				bundle2.putString("code", barcode);
				bundle2.putString("source", "1");
				bundle2.putInt("token", 1);
				bundle2.putInt("type", 1);
				onScanComplete(bundle2);
				if (!batchMode) {
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * In batch mode a finished lookup only refreshes the count; the list opens only when the count
	 * is exactly 10.
	 */
	public void onScanComplete(Bundle bundle) {
		if (batchMode) {
			titleView.setText("扫描数量(" + batchCount + ")  点击查看>>");
			if (batchCount == 10) {
				openResultPage(bundle);
			}
		} else {
			openResultPage(bundle);
		}
	}

	/**
	 * In batch mode the bundle is ignored and the collected codes open the list; in single mode
	 * the bundle becomes the result page's extras.
	 */
	public void openResultPage(Bundle bundle) {
		if (this.batchMode) {
			BatchScanListActivity.start(this, joinBatchCodes());
			finish();
		} else {
			Intent intent = new Intent(this, SaomiaoHegeActivity.class);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			startActivity(intent);
		}
	}

	/**
	 * Each code is appended with a trailing comma and the last character is cut off, so a and b
	 * give "a,b," and then "a,b".
	 */
	public String joinBatchCodes() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0, c = batchCodes.size(); i < c; i++) {
			sb.append(batchCodes.get(i) + ",");
		}
		return sb.toString().substring(0, sb.toString().length() - 1);
	}

	/**
	 * Decoding stays stopped while the dialog is open and restarts only when the user confirms.
	 */
	private void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确 认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (captureHandler != null) {
							captureHandler.restartPreviewAndDecode();
						}
					}
				});
		builder.create().show();
	}

}
