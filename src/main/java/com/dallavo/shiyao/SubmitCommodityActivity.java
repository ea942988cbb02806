/*
 * Lets the user attach three product photos (front, barcode and detail) and upload them with a
 * barcode or a goods id as one multipart POST. Tapping a photo slot opens a PhotoSourceListener
 * dialog that starts the gallery or the camera, and onActivityResult routes the result by request
 * code to loadPhoto or loadCameraPhoto. Those methods store the slot's file path, show a preview,
 * mark the slot as filled and call refreshPhotoSlots to expand the next slot's sample image. On
 * submit, a background thread recompresses the three images into fixed files, streams them and the
 * form fields to the server, and reports back to uiHandler through message codes. The barcode,
 * goods id and mode are static fields that start must set before the activity is launched.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.ScanResult;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.ScanResultCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 补充商品信息
 * 
 */
public class SubmitCommodityActivity extends SplashActivity2 implements
		ScanResultCallback {

	/**
	 * Created in onCreate with this activity as its callback; both callback methods here are
	 * empty.
	 */
	private DataRequester presenter;

	private Application app;
	private TextView hintText;
	private TextView imgHintText;

	private LinearLayout demoLayout1;
	private LinearLayout demoLayout2;
	private LinearLayout demoLayout3;

	private ImageView demoImage1;
	private ImageView demoImage2;
	private ImageView demoImage3;

	private ImageView toggleIcon1;
	private ImageView toggleIcon2;
	private ImageView toggleIcon3;

	private ImageView hintIcon1;
	private ImageView hintIcon2;
	private ImageView hintIcon3;

	private String photoPath1;
	private String photoPath2;
	private String photoPath3;

	private ProgressBar progressBar;
	/**
	 * Written by the upload thread before it sends message 1, then read by uiHandler on the UI
	 * thread; compared against "0", "1", "10", "12" and "-1".
	 */
	private String resultStatus;

	private String code;// 扫码得到的条形码
	private static String barcode = "";// 商品条形码
	private static int submitMode;// 为1时完善商品，提交goodsId；否则补充商品，提交条形码
	private static String goodsId;

	private TextView barcodeText;
	private ImageView addPhoto1;
	private ImageView addPhoto2;
	private ImageView addPhoto3;
	private Button submitButton;

	/********************************** 图片上传相关 begin **************************************/
	private String lineEnd = "\r\n";
	private String boundaryPrefix = "--";
	private String boundary = "*****";
	/**
	 * Receives codes 0 to 4 from the upload thread and applies them on the UI thread: 0 disables
	 * submit, 1 handles a parsed reply, 2 shows the progress bar, 3 reports an error, and 4 shows
	 * a not-found toast.
	 */
	private Handler uiHandler;
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/********************************** 图片上传相关 end **************************************/


	/********************************** 积分相关 begin **************************************/
	private int addedScore; // 积分
	/********************************** 积分相关 end **************************************/

	public static void start(Activity activity, String barcode,
			String goodsId, int mode) {
		// State passes through static fields rather than intent extras, so the values from the
		// latest start call apply to every instance. Request code 1 lets the caller match the
		// result.
		SubmitCommodityActivity.barcode = barcode;
		SubmitCommodityActivity.goodsId = goodsId;
		submitMode = mode;
		activity.startActivityForResult(new Intent(activity,
				SubmitCommodityActivity.class), 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_commodity);

		// decodeScaledBitmap builds its own options, so this sample size does not reach the
		// decodes below.
		decodeOptions.inSampleSize = 2;
		if (savedInstanceState != null) {
			// Restores the camera output path, so a result that arrives after the activity was
			// recreated can still find the captured file.
			cameraOutputUri = savedInstanceState.getParcelable("cameraOutputUri");
		}
		Log.i("info", "---code:" + barcode);
		presenter = new DataRequester(this, this);

		initViews();

		bindDemoToggles();
	}

	public void page_detail_goback(View v) {
		finish();
	}

	private void initViews() {
		app = (Application) getApplicationContext();

		TextView textView = (TextView) findViewById(R.id.tv_detail_title);
		if (submitMode == 1) {
			textView.setText("完善商品");
		} else {
			textView.setText("补充商品");
		}

		hintText = (TextView) findViewById(R.id.tv_goods_submit_hint);
		// The hint is HTML, so the score (here +10) is shown in red.
		hintText.setText(Html.fromHtml(String.format(
				"补充此条码商品信息经审核通过后可获得<font color=\"#ff1e1e\">+%s</font>积分!",
				10)));

		imgHintText = (TextView) findViewById(R.id.tv_goods_submit_img_hint);
		imgHintText.getPaint().setFakeBoldText(true);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		try {
			// Any failure here, including an intent with no extras, is swallowed and leaves code
			// null.
			code = getIntent().getExtras().getString("code");
		} catch (Exception e) {

		}

		// 商品条形码数字
		barcodeText = (TextView) findViewById(R.id.tv_goods_submit_barcode);
		barcodeText.setText(barcode);

		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Code 0 disables the button without touching the progress bar.
					submitButton.setClickable(false);
					break;
				case 1:
					// The button is re-enabled for every status; only status "0" also sets a
					// result and shows the success dialog.
					submitButton.setClickable(true);
					progressBar.setVisibility(View.GONE);
					if (resultStatus.equals("0")) {
						// 向商品详情返回结果
						Intent intent3 = new Intent();
						// The caller, which started this screen with request code 1, gets the
						// barcode back under "code".
						intent3.putExtra("code", barcode);
						setResult(RESULT_OK, intent3);
						
						try {
							// addedScore keeps its earlier value, starting at 0, when the reply
							// had no "addScore", so the toast appears only for a nonzero score.
							if (addedScore != 0) {
								ToastUtils
										.showCustomToast(
												SubmitCommodityActivity.this,
												"获得积分",
												addedScore);
							}
							
						} catch (Exception e) {

						}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SubmitCommodityActivity.this);
						builder.setTitle("提交成功");
						builder.setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int arg1) {
										// The activity closes only when the success dialog is
										// confirmed.
										finish();
									}
								});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					} else if (resultStatus.equals("10")) {

						ToastUtils
								.showToast(SubmitCommodityActivity.this,
										"您补充的商品信息已存在！");
					} else if (resultStatus.equals("12")) {

						ToastUtils
								.showToast(SubmitCommodityActivity.this,
										"该商品信息您已经提交过！");
					} else if (resultStatus.equals("1")) {
						ToastUtils
								.showToast(SubmitCommodityActivity.this,
										"您补充的商品信息不完整！");
					} else if (resultStatus.equals("-1")) {
						ToastUtils.showToast(
								SubmitCommodityActivity.this,
								"服务器错误，请稍后重试！");
					}
					break;
				case 2:
					progressBar.setVisibility(View.VISIBLE);
					break;
				case 3:
					// Code 3 covers both network or file failures and replies that are not the
					// expected JSON.
					submitButton.setClickable(true);
					progressBar.setVisibility(View.GONE);
					ToastUtils.showToast(
							SubmitCommodityActivity.this,
							"服务器错误！");
					break;
				case 4:
					ToastUtils.showToast(
							SubmitCommodityActivity.this,
							"没有找到相关信息");
					break;
				}
			}
		};

		submitButton = (Button) findViewById(R.id.change_bt);
		submitButton.setText("提  交");
		submitButton.setVisibility(View.VISIBLE);

		demoLayout1 = (LinearLayout) findViewById(R.id.ll_goods_submit_demo1);
		demoLayout2 = (LinearLayout) findViewById(R.id.ll_goods_submit_demo2);
		demoLayout3 = (LinearLayout) findViewById(R.id.ll_goods_submit_demo3);

		demoImage1 = (ImageView) findViewById(R.id.img_goods_demo1);
		demoImage2 = (ImageView) findViewById(R.id.img_goods_demo2);
		demoImage3 = (ImageView) findViewById(R.id.img_goods_demo3);

		toggleIcon1 = (ImageView) findViewById(R.id.img_goods_submit_open1);
		toggleIcon2 = (ImageView) findViewById(R.id.img_goods_submit_open2);
		toggleIcon3 = (ImageView) findViewById(R.id.img_goods_submit_open3);

		hintIcon1 = (ImageView) findViewById(R.id.img_goods_submit_num1);
		hintIcon2 = (ImageView) findViewById(R.id.img_goods_submit_num2);
		hintIcon3 = (ImageView) findViewById(R.id.img_goods_submit_num3);

		addPhoto1 = (ImageView) findViewById(R.id.img_goods_submit_add1);
		addPhoto2 = (ImageView) findViewById(R.id.img_goods_submit_add2);
		addPhoto3 = (ImageView) findViewById(R.id.img_goods_submit_add3);

		// 提交按钮点击事件
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					//判断登陆
					if(!ToastUtils.checkLogin(SubmitCommodityActivity.this)){
						return ;
					}
				}
				
				// All three paths must be non-empty to get past these checks, so the upload thread
				// can assume every photo is present.
				if (null == photoPath1 || photoPath1.length() == 0) {
					ToastUtils.showToast(SubmitCommodityActivity.this,
							"请补充商品正面全图照片");
					return;
				}
				if (null == photoPath2 || photoPath2.length() == 0) {
					ToastUtils.showToast(SubmitCommodityActivity.this,
							"请补充商品条码全图照片");
					return;
				}
				if (null == photoPath3 || photoPath3.length() == 0) {
					ToastUtils.showToast(SubmitCommodityActivity.this,
							"请补充商品详图照片");
					return;
				}

				// Stays disabled until the handler gets code 1 or 3, which prevents a second
				// upload thread from starting while one is running.
				submitButton.setClickable(false);
				new Thread() {

					@Override
					public void run() {
						HttpURLConnection conn = null;
						DataOutputStream ds = null;
						InputStream is = null;
						try {
							// Code 2 shows the progress bar before any slow work starts.
							uiHandler
									.sendEmptyMessage(2);

							// 先压缩图片
							try {
								if (photoPath1.length() != 0) {
									// Each photo is downscaled and recompressed, then saved over
									// <external storage>/dcim/picN.jpg; the multipart body below
									// reads those exact files.
									photo1 = decodeScaledBitmap(photoPath1);
									saveBitmap("pic1", photo1);
								}
								if (photoPath2.length() != 0) {
									photo2 = decodeScaledBitmap(photoPath2);
									saveBitmap("pic2", photo2);
								}
								if (photoPath3.length() != 0) {
									photo3 = decodeScaledBitmap(photoPath3);
									saveBitmap("pic3", photo3);
								}
							} catch (Exception e) {
								System.out.println(e.getMessage());
								throw e;
							}
							URL url = null;
							// Mode 1 posts to the improve URL and later sends "id"; any other mode
							// posts to the add URL and sends "barcode".
							if (submitMode == 1) {
								url = new URL(AppConstants.improveCommodityUrl);
							} else {
								url = new URL(AppConstants.addCommodityUrl);
							}
							conn = (HttpURLConnection) url
									.openConnection();
							conn.setDoInput(true);
							conn.setDoOutput(true);
							conn.setUseCaches(false);
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Connection", "Keep-Alive");
							conn.setRequestProperty("Charset", "UTF-8");
							// The boundary given here must match the one writeFileParts,
							// writeFormFields and writeEndBoundary put in the body.
							conn.setRequestProperty("Content-Type",
									"multipart/form-data;boundary=" + boundary);

							ds = new DataOutputStream(conn
									.getOutputStream());
							// Every file uses the key "photo", so the map holds one entry at a
							// time and each put replaces the last. The calls therefore write pic1,
							// then pic2, then pic3 as three separate parts.
							HashMap<String, File> fileParams = new HashMap<String, File>();
							try {
								if (photoPath1.length() != 0) {
									fileParams
											.put("photo",
													new File(
															Environment
																	.getExternalStorageDirectory()
																	.getPath()
																	+ "/dcim/pic1.jpg"));
								}

								writeFileParts(fileParams, ds);

								if (photoPath2.length() != 0) {
									fileParams
											.put("photo",
													new File(
															Environment
																	.getExternalStorageDirectory()
																	.getPath()
																	+ "/dcim/pic2.jpg"));
								}
								writeFileParts(fileParams, ds);
								if (photoPath3.length() != 0) {
									fileParams
											.put("photo",
													new File(
															Environment
																	.getExternalStorageDirectory()
																	.getPath()
																	+ "/dcim/pic3.jpg"));
								}

							} catch (Exception e) {
								e.printStackTrace();
								throw e;
							}

							// Writes the third file. Files go before the form fields, and the
							// closing boundary comes last.
							writeFileParts(fileParams, ds);

							// HashMap iteration order is unspecified, so the order of the fields
							// in the body can vary; the server only sees them by name.
							HashMap<String, String> formFields = new HashMap<String, String>();
							formFields.put("deviceId", app.getAppDeviceId());
							Log.i("info", "----deviceId:" + app.getAppDeviceId());
							if (app.getToken() != null) {
								formFields.put("token", app.getToken());
							} else {
								// A missing token is sent as an empty field rather than left out.
								formFields.put("token", "");

							}
							if (submitMode == 1) {
								formFields.put("id", goodsId);
	
							} else {
								formFields.put("barcode", barcode);

							}
							Log.i("info", "-----barcode:" + barcode);
							
							writeFormFields(formFields, ds);

							writeEndBoundary(ds);
							ds.flush();

							// 将服务器的响应读出
							is = conn.getInputStream();
							// Reads the reply byte by byte, turning each byte into one char.
							StringBuffer sb = new StringBuffer();
							int ch;
							while ((ch = is.read()) != -1) {
								sb.append((char) ch);
							}

							// 处理服务器处理的结果
							try {
								// The reply must be a JSON array; only its first object is read,
								// and it must have "status". Any parse failure sends code 3.
								JSONArray resultArray = new JSONArray(sb.toString()
										.trim());
								JSONObject resultJson = resultArray.getJSONObject(0);
								Log.i("info", "----------" + resultJson.toString());
								resultStatus = resultJson.getString("status");
								try {
									// "addScore" is optional; when it is missing, addedScore stays
									// as it was.
									addedScore = resultJson
											.getInt("addScore");
								} catch (Exception e) {

								}
								
								
								uiHandler
										.sendEmptyMessage(1);

							} catch (Exception e) {
								uiHandler
										.sendEmptyMessage(3);
							}

							ds.close();

						} catch (Exception e) {
							System.out.println(e);
							uiHandler
									.sendEmptyMessage(3);
						} finally {
							// Runs on success and failure alike; closing ds again after the close
							// above does no harm, since closeQuietly ignores IOException.
							closeQuietly(is);
							closeQuietly(ds);
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
				}.start();
			}
		});

		// The number passed is the slot (1 front, 2 barcode, 3 detail) and is added to the request
		// codes, so onActivityResult can tell which slot a result is for.
		addPhoto1.setOnClickListener(new PhotoSourceListener(1));
		addPhoto2.setOnClickListener(new PhotoSourceListener(2));
		addPhoto3.setOnClickListener(new PhotoSourceListener(3));
	}

	/**
	 * -1 means the slot has no photo yet and 1 means a photo loaded. refreshPhotoSlots reads these
	 * flags to pick which sample image to expand.
	 */
	private int photoState1 = -1;
	private int photoState2 = -1;
	private int photoState3 = -1;

	/**
	 * Set before the camera starts and saved in onSaveInstanceState, so loadCameraPhoto can read
	 * the captured file after the activity is recreated.
	 */
	private Uri cameraOutputUri;

	/**
	 * Filled by the upload thread with the compressed bitmaps that are then saved as pic1 to pic3.
	 */
	public Bitmap photo1;
	public Bitmap photo2;
	public Bitmap photo3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel, leave every slot as it was.
		if (Activity.RESULT_OK == resultCode) {
			Uri uri = null;
			if (null != data) {
				uri = data.getData();
			}

			// 选择图片
			switch (requestCode) {
			// 10001 to 10003 come from the chooser used below API 19, which was started with
			// request code 10000 plus the slot number.
			case 10001:
				if (null != data) {
					loadPhoto(1, uri);
				}
				break;
			case 10002:
				if (null != data) {
					loadPhoto(2, uri);
				}
				break;
			case 10003:
				if (null != data) {
					loadPhoto(3, uri);
				}
				break;
			// 照相
			case 10011:
				loadCameraPhoto(1);
				break;
			case 10012:
				loadCameraPhoto(2);
				break;
			case 10013:
				loadCameraPhoto(3);
				break;

			// 相册
			case 10021:
				if (uri == null) {
					Log.i("tag", "The uri is not exist.");
					break;
				}
				Intent newIntent1 = new Intent("com.android.camera.action.CROP");
				String path1 = resolveFilePath(this, uri);
				if (path1 == null) {
					ToastUtils.showToast(this, "图片有误，请重新选择图片");
					break;
				}
				// The path becomes a scheme-less Uri. loadPhoto passes it to getRealPath, which
				// returns the Uri's own path when the query gives no row.
				loadPhoto(1, Uri.parse(path1));
				break;
			case 10022:
				if (uri == null) {
					Log.i("tag", "The uri is not exist.");
					break;
				}
				Intent newIntent2 = new Intent("com.android.camera.action.CROP");
				String path2 = resolveFilePath(this, uri);
				if (path2 == null) {
					ToastUtils.showToast(this, "图片有误，请重新选择图片");
					break;
				}
				loadPhoto(2, Uri.parse(path2));
				break;
			case 10023:
				if (uri == null) {
					Log.i("tag", "The uri is not exist.");
					break;
				}
				Intent newIntent3 = new Intent("com.android.camera.action.CROP");
				String path3 = resolveFilePath(this, uri);
				if (path3 == null) {
					ToastUtils.showToast(this, "图片有误，请重新选择图片");
					break;
				}
				loadPhoto(3, Uri.parse(path3));
				break;
			}
		}
	}

	private void loadPhoto(int type, Uri uri) {
		Bitmap bitmap;
		switch (type) {
		case 1:
			if (uri == null) {
				// A null uri falls back to the last temp file made by createTempUri.
				photoPath1 = tempUri.getPath();
			} else {
				photoPath1 = getRealPath(uri);
			}
			// Decoding fails and returns null for files that are not images, so the path is reset
			// to "" and the submit check will reject the slot.
			bitmap = decodeScaledBitmap(photoPath1);
			if (bitmap == null) {
				ToastUtils.showToast(this, "图片有误，请重新选择图片");
				photoPath1 = "";
			} else {
				addPhoto1.setImageBitmap(bitmap);
				// 显示图片样例
				refreshPhotoSlots(1);
				photoState1 = 1;
			}
			break;
		case 2:
			if (uri == null) {
				photoPath2 = tempUri.getPath();
			} else {
				photoPath2 = getRealPath(uri);
			}
			bitmap = decodeScaledBitmap(photoPath2);
			if (bitmap == null) {
				ToastUtils.showToast(this, "图片有误，请重新选择图片");
				photoPath2 = "";
			} else {
				addPhoto2.setImageBitmap(bitmap);
				// 显示图片样例
				refreshPhotoSlots(2);
				photoState2 = 1;
			}
			break;
		case 3:
			if (uri == null) {
				photoPath3 = tempUri.getPath();
			} else {
				photoPath3 = getRealPath(uri);
			}
			bitmap = decodeScaledBitmap(photoPath3);
			if (bitmap == null) {
				ToastUtils.showToast(this, "图片有误，请重新选择图片");
				photoPath3 = "";
			} else {
				addPhoto3.setImageBitmap(bitmap);
				// 显示图片样例
				refreshPhotoSlots(3);
				photoState3 = 1;
			}
			break;
		}
	}

	private void loadCameraPhoto(int type) {
		Bitmap bitmap;

		switch (type) {
		case 1:
			// Both the preview and the stored path come from the file the camera wrote to
			// cameraOutputUri.
			bitmap = decodeScaledBitmap(cameraOutputUri.getPath());
			photoPath1 = cameraOutputUri.getPath();
			addPhoto1.setImageBitmap(bitmap);

			Log.i("info", "-----image111111");
			// 显示图片样例
			refreshPhotoSlots(1);
			photoState1 = 1;
			break;
		case 2:
			bitmap = decodeScaledBitmap(cameraOutputUri.getPath());
			photoPath2 = cameraOutputUri.getPath();
			addPhoto2.setImageBitmap(bitmap);
			// 显示图片样例
			refreshPhotoSlots(2);
			photoState2 = 1;
			break;
		case 3:
			bitmap = decodeScaledBitmap(cameraOutputUri.getPath());
			photoPath3 = cameraOutputUri.getPath();
			addPhoto3.setImageBitmap(bitmap);
			// 显示图片样例
			refreshPhotoSlots(3);
			photoState3 = 1;
			break;
		}
	}

	/** 
	 * 解析URI 
	 * @param context 
	 * @param uri 
	 * @return 返回Uri路径 
	 */
	@SuppressLint("NewApi")
	public static String resolveFilePath(final Context context, final Uri uri) {
		// Document URIs exist only from KitKat on, so older devices skip to the scheme checks.
		final boolean isKitKatType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

		// DocumentProvider 
		if (isKitKatType && DocumentsContract.isDocumentUri(context, uri)) {

			final String docId = DocumentsContract.getDocumentId(uri);
			// ExternalStorageProvider 
			if (isExternalStorageDocument(uri)) {
				// An id such as "primary:Pictures/a.jpg" becomes <external
				// storage>/Pictures/a.jpg. Ids of other volumes fall through and the method
				// returns null.
				final String[] split = docId.split(":");
				final String type = split[0];
				if ("primary".equalsIgnoreCase(type)) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			// DownLoadsProvider 
			else if (isDownloadsDocument(uri)) {
				// The downloads document id must be numeric, otherwise no path is resolved and
				// null is returned.
				final Uri contentUri;
				try {
					contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
				} catch (NumberFormatException e) {
					return null;
				}
				return queryDataColumn(context, contentUri, null, null);
			}
			// MediaProvider 
			else if (isMediaDocument(uri)) {
				// An id such as "image:42" selects the images table and queries the row whose _id
				// is 42.
				final String[] split = docId.split(":");
				final String type = split[0];

				Uri contentUri = null;

				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				final String[] selectionArgs = new String[] { split[1], };
				// MediaStore.Audio.Media._ID is the shared "_id" column, so it matches in the
				// image and video tables too.
				return queryDataColumn(context, contentUri, MediaStore.Audio.Media._ID + "=?", selectionArgs);
			}
		}
		// MediaStore (and general ) 
		else if ("content".equalsIgnoreCase(uri.getScheme())) {

			// Return the remote address 
			if (isGooglePhotosUri(uri))
				return uri.getLastPathSegment();

			// 查询 Uri，获取路径
			return queryDataColumn(context, uri, null, null);

		}
		// File 
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// File URIs already hold the path.
			return uri.getPath();
		}

		return null;
	}

	/**
	 * 在MediaStore中查询，获取路径
	 *
	 * @param context
	 * @param uri 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		// Reads the file-path (_data) column of the first matching row. It returns null when there
		// is no cursor or no row, and the cursor is closed either way.
		final String column = MediaStore.Files.FileColumns.DATA;
		final String[] projection = { column, };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					final int column_index = cursor.getColumnIndexOrThrow(column);
					return cursor.getString(column_index);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * 外部储存（External Storage）文档
	 *
	 * @param uri
	 * @return
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * 下载类型的文档
	 *
	 * @param uri
	 * @return
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * 媒体类型的文档
	 *
	 * @param uri
	 * @return
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Google 相册的 Uri
	 *
	 * @param uri 
	 * @return
	 */
	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}


	/******************************** 照片上传相关方法 begin ******************************************/

	private void writeFormFields(Map<String, String> fields, DataOutputStream ds)
			throws Exception {
		// Each field becomes a "--*****" line, a Content-Disposition line with the name, a blank
		// line, then the URL-encoded value. An empty token gives an empty value line.
		Iterator<String> keys = fields.keySet().iterator();
		while (keys.hasNext()) {
			String name = keys.next();
			String value = fields.get(name);
			ds.writeBytes(boundaryPrefix + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"" + name
					+ "\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(URLEncoder.encode(value) + lineEnd);
		}
	}

	/**
	 * 发送文件
	 */
	private void writeFileParts(Map<String, File> files, DataOutputStream ds)
			throws Exception {
		// Each file becomes a part with its URL-encoded file name (for example "pic2.jpg") and the
		// octet-stream type, followed by the whole file read into memory.
		Iterator<String> keys = files.keySet().iterator();

		while (keys.hasNext()) {
			String name = keys.next();
			File value = files.get(name);
			ds.writeBytes(boundaryPrefix + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"" + name
					+ "\"; filename=\"" + URLEncoder.encode(value.getName())
					+ "\"" + lineEnd);
			ds.writeBytes("Content-Type: " + getMimeType(value) + lineEnd);
			ds.writeBytes(lineEnd);

			ds.write(readFileBytes(value));
			ds.writeBytes(lineEnd);
		}
	}

	private String getMimeType(File f) throws Exception {
		// Every file part is labeled as generic binary, whatever the file holds.
		return "application/octet-stream";
	}

	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 文件的读取
	 */
	private byte[] readFileBytes(File f) throws Exception {
		// Copies the file in 1 KB chunks into one byte array, so the file's full size is held in
		// memory during the upload.
		FileInputStream fis = new FileInputStream(f);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int c;
		while ((c = fis.read(bytes)) != -1) {
			// **每次读取多少个字节的缓冲区**//
			baos.write(bytes, 0, c);
		}
		fis.close();
		return baos.toByteArray();
	}

	/**
	 * 写结束
	 */
	private void writeEndBoundary(DataOutputStream ds) throws Exception {
		// Writes the closing "--*****--" delimiter and a blank line; the body is complete only
		// after this call.
		ds.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
		ds.writeBytes(lineEnd);
	}

	/******************************** 照片上传相关方法 end ******************************************/

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate.
		outState.putParcelable("cameraOutputUri", cameraOutputUri);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts and ends a named analytics page in step with the activity's resume and pause.
		MobclickAgent.onPageStart("完善商品信息界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("完善商品信息界面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStatus(Context mContext, StatuesBean values, int requestType) {
	}

	@Override
	public void onScanResult(Context mContext, ScanResult values,
			int requestType) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply finishes; unless a successful submit already set the result, the caller gets
		// the default result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 保存图片到SDcard
	 * 
	 * @param b
	 *            图片
	 * @param strFileName
	 *            图片名称
	 */
	public void saveBitmap(String strFileName, Bitmap b) throws IOException {

		// 路径
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/dcim/";
		// A name such as "pic1" maps to <external storage>/dcim/pic1.jpg. createNewFile does
		// nothing if the file exists, and the output stream then overwrites it.
		String filepath = path + strFileName + ".jpg";

		File file = new File(filepath);
		file.createNewFile();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// This adds a third JPEG encode, at quality 60, after the two in compressBitmap.
		b.compress(Bitmap.CompressFormat.JPEG, 60, fos);
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按尺寸缩小解码图片，再压缩
	 * 
	 * @return
	 */
	private Bitmap decodeScaledBitmap(String path) {
		if (path.contains("document")) {
			path = path.substring(10, path.length());
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// 压缩显示
		options.inJustDecodeBounds = true;
		// The first pass reads only the dimensions, so the full image is not decoded just to size
		// it.
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		float imgWidth, imgHeight;
		imgWidth = options.outWidth;
		imgHeight = options.outHeight;
		int scale = 1;
		// Landscape 1920x1080: 1920/480 = 4, so inSampleSize is 4. Portrait 1080x1920: 1920/800 =
		// 2.4, cut to 2. A square image, or one within 480 wide or 800 tall, keeps scale 1.
		if (imgWidth > imgHeight && imgWidth > 480) {// 宽>高,缩放宽
			scale = (int) (options.outWidth / 480f);
		} else if (imgWidth < imgHeight && imgHeight > 800) {// 宽<高,缩放高
			scale = (int) (options.outHeight / 800f);
		}
		// A landscape width of 481 to 959 gives a quotient below 2, cast to 1; scale is never
		// below 1 here.
		options.inSampleSize = scale > 0 ? scale : 1;
		Bitmap temp = BitmapFactory.decodeFile(path, options);

		return compressBitmap(temp);
	}

	/**
	 * 压缩到100KB
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap compressBitmap(Bitmap bitmap) {
		// A failed decode passes null straight through to the caller.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// First encodes at quality 65; if that is over 100 KB, it retries at 80, 70, 60 and so on
		// until the KB count (by integer division) is 100 or less.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 65, baos);
		int options = 80;
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		// Decodes the compressed bytes back into a Bitmap, so the caller gets the image after JPEG
		// loss, not the bytes.
		return BitmapFactory.decodeStream(bais, null, null);
	}

	/*****************************************************************
	 * 调用系统照相机
	 ****************************************************************/

	Uri tempUri;

	/**
	 * 在SD卡根目录生成 temp+类型.jpg 作为临时照片文件
	 * 
	 * @return
	 */
	private Uri createTempUri(String suffix) {
		// tempUri always points at the most recently created temp file, or is null without an SD card.
		File tempFile = createTempFile(suffix);
		// tempUri is reset first, so it is null whenever no SD card is mounted.
		tempUri = null;
		if (tempFile != null) {
			tempUri = Uri.fromFile(tempFile);
		} else {
			ToastUtils.showToast(this, "未检测到SD卡");
		}
		return tempUri;
	}

	private File createTempFile(String suffix) {
		File file;
		if (isSdCardMounted()) {
			file = new File(Environment.getExternalStorageDirectory(),
					"temp" + suffix + ".jpg");
			try {
				// A failed create is ignored, and the File is still returned.
				file.createNewFile();
			} catch (IOException e) {

			}
		} else {
			file = null;
		}
		return file;
	}

	/**
	 * 判断SD卡是否已经加载
	 * 
	 * @return
	 */
	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/*******************************************************************************************/

	public void bindDemoToggles() {
		// Each sample row toggles its own sample image and swaps its arrow and number icons to
		// match; the three rows act on their own.
		demoLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (demoImage1.getVisibility() == View.VISIBLE) {
					toggleIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_open));
					hintIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint1));
					demoImage1.setVisibility(View.GONE);
				} else {
					toggleIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_close));
					hintIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint1_red));
					demoImage1.setVisibility(View.VISIBLE);
				}
			}
		});

		demoLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (demoImage2.getVisibility() == View.VISIBLE) {
					toggleIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_open));
					hintIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint2));
					demoImage2.setVisibility(View.GONE);
				} else {
					toggleIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_close));
					hintIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint2_red));
					demoImage2.setVisibility(View.VISIBLE);
				}
			}
		});

		demoLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (demoImage3.getVisibility() == View.VISIBLE) {
					toggleIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_open));
					hintIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint3));
					demoImage3.setVisibility(View.GONE);
				} else {

					toggleIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_close));
					hintIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint3_red));
					demoImage3.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * After slot 1 fills, it expands slot 2's sample if slot 2 is empty, else slot 3's if slot 3
	 * is empty, else changes nothing. After slot 2, it expands slot 3 if empty, else slot 1. After
	 * slot 3, it always expands slot 1.
	 */
	public void refreshPhotoSlots(int flag) {
		switch (flag) {
		case 1:

			if (photoState2 == -1) {

				toggleIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_close));
				hintIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint2_red));
				demoImage2.setVisibility(View.VISIBLE);

				toggleIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint1));
				demoImage1.setVisibility(View.GONE);

				toggleIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint3));
				demoImage3.setVisibility(View.GONE);
			} else if (photoState3 == -1) {

				toggleIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_close));
				hintIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint3_red));
				demoImage3.setVisibility(View.VISIBLE);

				toggleIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint1));
				demoImage1.setVisibility(View.GONE);

				toggleIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint2));
				demoImage2.setVisibility(View.GONE);
			}
			break;
		case 2:

			if (photoState3 == -1) {

				toggleIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_close));
				hintIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint3_red));
				demoImage3.setVisibility(View.VISIBLE);

				toggleIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint2));
				demoImage2.setVisibility(View.GONE);

				toggleIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint1));
				demoImage1.setVisibility(View.GONE);
			} else {
				toggleIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_close));
				hintIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint1_red));
				demoImage1.setVisibility(View.VISIBLE);

				toggleIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint2));
				demoImage2.setVisibility(View.GONE);

				toggleIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint3));
				demoImage3.setVisibility(View.GONE);
			}
			break;
		case 3:
			// The empty check has no effect; slot 1's sample is expanded whatever photoState3 is.
			if (photoState3 == -1) {

			}toggleIcon1.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_close));
			hintIcon1.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_hint1_red));
			demoImage1.setVisibility(View.VISIBLE);

			toggleIcon2.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_open));
			hintIcon2.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_hint2));
			demoImage2.setVisibility(View.GONE);

			toggleIcon3.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_open));
			hintIcon3.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_hint3));
			demoImage3.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * 选择照片来源（相册或拍照），照片类型：1 正面，2 条码，3 详图
	 */
	private class PhotoSourceListener implements View.OnClickListener {

		/**
		 * Slot number 1 to 3; it is added to 10000, 10010 or 10020 to build the request code.
		 */
		int sourceType = 0;

		public PhotoSourceListener(int type) {
			this.sourceType = type;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SubmitCommodityActivity.this);

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back only closes the source dialog and does not reach the activity's
					// onKeyDown.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					} else {
						return false;
					}
				}
			});

			builder.setTitle("选择图片来源");
			builder.setItems(new String[] { "从手机相册上传", "拍照" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int selectIndex) {
							dialog.dismiss();
							switch (selectIndex) {
							case 0:
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
								intent.setType("image/*");
								// On API 19 and up a plain image pick is started with 10020 plus
								// the slot. Older versions build one intent per image picker
								// found, with a temp output file.
								if (Build.VERSION.SDK_INT >= 19) {
									startActivityForResult(intent, 10020 + sourceType);
								} else {
									intent.putExtra("return-data", false);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, createTempUri(sourceType + ""));
									intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
									intent.putExtra("noFaceDetection", true);
									
									// Only the list of matching pickers is used; the first intent
									// is never started.
									List<ResolveInfo> firstResolveInfos = getPackageManager().queryIntentActivities(intent, 0);
									Intent secondIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
									if (!firstResolveInfos.isEmpty()) {
										List<Intent> cameraIntents = new ArrayList<Intent>();
										for (ResolveInfo res : firstResolveInfos) {
											Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT,null);
											pickIntent.setType("image/*");
											ActivityInfo activityInfo = res.activityInfo;
											pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
											// Pickers whose package or class name contains this
											// fixed substring are left out of the chooser.
											if (activityInfo.packageName.contains("tencent")
													|| activityInfo.name.contains("tencent")) {
												continue;
											}
											pickIntent.setPackage(activityInfo.packageName);
											pickIntent.putExtra("return-data", false);
											// All pickers get the same temp file, since its name
											// depends only on the slot.
											pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, createTempUri(sourceType + ""));
											pickIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
											pickIntent.putExtra("noFaceDetection", true);
											
											cameraIntents.add(pickIntent);
										}
										// The first picker intent becomes the chooser's target,
										// and the full list is offered as extra entries.
										Intent chooserIntent = Intent.createChooser(cameraIntents.get(0), "选择图片");
										if (chooserIntent != null) {
											chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,cameraIntents.toArray(new Parcelable[] {}));
											try {
												startActivityForResult(chooserIntent, 10000 + sourceType);
											} catch (ActivityNotFoundException ex) {
											}
										}
									}
								}
								break;
							case 1:
								// 指定照片存储路径
								String fileName = "DCIM/Camera/textphoto"
										+ sourceType + ".jpg";
								File out = new File(Environment
										.getExternalStorageDirectory(), fileName);
								cameraOutputUri = Uri.fromFile(out);
                        
								//判断是否插入SD卡
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									Intent intentCamera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The intent is pinned to the stock camera package only if
									// that package has a launch intent; otherwise any camera app
									// may handle it.
									if (getPackageManager()
											.getLaunchIntentForPackage(
													"com.android.camera") != null) {
										intentCamera
												.setPackage("com.android.camera");
									}
                
									intentCamera
											.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
									intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
											cameraOutputUri);
                            
									intentCamera.putExtras(new Bundle());
									// 10010 plus the slot routes the result to loadCameraPhoto for
									// that slot.
									startActivityForResult(intentCamera, 10010 + sourceType);
								} else {
									Toast.makeText(SubmitCommodityActivity.this, "请插入SD卡",
											Toast.LENGTH_LONG).show();
								}
								break;
							}
						}
					});

			AlertDialog sourceSelector = builder.create();
			sourceSelector.show();
		}
	}

	/**
	 * 获取真实地址
	 *
	 * @param contentUri
	 * @return
	 */
	protected String getRealPath(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// When the provider returns no cursor or no row, the URI's own path is used.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			res = contentUri.getPath();
		} else {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				res = cursor.getString(column_index);
			} else {
				res = contentUri.getPath();
			}
		}
		return res;
	}
}
