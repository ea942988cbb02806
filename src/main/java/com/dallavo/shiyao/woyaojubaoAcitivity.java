/*
 * Runs a report form: the user attaches three photos, fills in goods name, source, content and
 * purchase area, and picks a category, a source type and a danger level, then everything is
 * uploaded as one multipart POST. Tapping a photo opens a chooser. A gallery pick returns an
 * already cropped image in a temporary file, while a camera shot first goes through startCrop;
 * onActivityResult then turns the file into a path kept in photoPath1..3. Tile and checkbox clicks
 * set sourceType, categoryId and dangerLevel through the shared onClick. The upload thread reports
 * back only through messageHandler, which updates the UI on the main thread and resets the form on
 * success.
 */
package com.dallavo.shiyao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要举报
 */
public class woyaojubaoAcitivity extends SplashActivity2 implements OnClickListener {

	private TextView titleText;
	private Button submitButton;
	/**
	 * Shown when an upload starts and hidden by every branch of messageHandler.
	 */
	private LinearLayout loadingBar;
	private EditText goodsNameEdit;
	private EditText reportSourceEdit;
	private EditText reportContentEdit;
	private CheckBox dangerCheckBox1;
	private CheckBox dangerCheckBox2;
	private CheckBox dangerCheckBox3;
	private CheckBox dangerCheckBox4;
	private CheckBox dangerCheckBox5;
	private LinearLayout locationLayout;
	private LinearLayout foodLayout;
	private LinearLayout drugLayout;
	private LinearLayout cosmeticLayout;
	private LinearLayout medicalDeviceLayout;
	private LinearLayout healthProductLayout;
	private LinearLayout supermarketLayout;
	private LinearLayout mallLayout;
	private LinearLayout restaurantLayout;
	private LinearLayout hotelLayout;
	private LinearLayout convenienceStoreLayout;
	private LinearLayout stallLayout;
	private LinearLayout otherSourceLayout;
	private LinearLayout roadsideLayout;
	private TextView locationText;

	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView photoView3;
	/**
	 * Static, so the chosen photo paths are shared by all instances of this activity and outlive
	 * it. An empty string means the slot has no photo yet; onActivityResult fills them and a
	 * successful upload clears them.
	 */
	private static String photoPath1 = new String();
	private static String photoPath2 = new String();
	private static String photoPath3 = new String();

	/**
	 * Each multipart part starts with "--*****" plus CRLF, and the body ends with "--*****--". The
	 * boundary must match the one sent in the Content-Type header.
	 */
	private String newLine = "\r\n";
	private String boundaryPrefix = "--";
	private String boundary = "*****";

	/**
	 * Photo slot N uses N for a gallery pick, NN for a camera shot and NNN for the crop. All nine
	 * codes must differ from each other and from 66, which the map screen uses.
	 */
	private int pickRequest1 = 1;
	private int cameraRequest1 = 11;
	private int cropRequest1 = 111;
	private int pickRequest2 = 2;
	private int cameraRequest2 = 22;
	private int cropRequest2 = 222;
	private int pickRequest3 = 3;
	private int cameraRequest3 = 33;
	private int cropRequest3 = 333;
	/**
	 * Set by createPhotoUri just before the picker or camera starts, and read back in
	 * onActivityResult when the result arrives.
	 */
	Uri photoUri1;
	Uri photoUri2;
	Uri photoUri3;

	/**
	 * Zero means nothing chosen yet, and submit refuses to send while any of the three is zero.
	 * sourceType runs 1–8; categoryId and dangerLevel run 1–5.
	 */
	private int sourceType = 0;
	private int categoryId = 0;
	private int dangerLevel = 0;
	/**
	 * Holds the "status" from the last server reply, which is also sent as the message code to
	 * messageHandler.
	 */
	private int responseStatus;

	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_userreport);

		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("我要举报");

		// The application context must be the custom Application class, or this cast throws
		// ClassCastException.
		app = (Application) getApplicationContext();
		initViews();
	}

	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics can
		// pair the visit.
		MobclickAgent.onPageStart("举报页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("举报页");
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds every view and listener. It must run after setContentView, because findViewById finds
	 * nothing before the layout is set.
	 */
	private void initViews() {

		foodLayout = (LinearLayout) findViewById(R.id.ll_shipin);
		drugLayout = (LinearLayout) findViewById(R.id.ll_yaopin);
		cosmeticLayout = (LinearLayout) findViewById(R.id.ll_huazhuangpin);
		medicalDeviceLayout = (LinearLayout) findViewById(R.id.ll_yiliaoqixie);
		healthProductLayout = (LinearLayout) findViewById(R.id.ll_baojianpin);

		supermarketLayout = (LinearLayout) findViewById(R.id.ll_chaoshi);
		mallLayout = (LinearLayout) findViewById(R.id.ll_shangchang);
		restaurantLayout = (LinearLayout) findViewById(R.id.ll_fandian);
		hotelLayout = (LinearLayout) findViewById(R.id.ll_binguan);
		convenienceStoreLayout = (LinearLayout) findViewById(R.id.ll_bianlidian);
		stallLayout = (LinearLayout) findViewById(R.id.ll_dapaidang);
		roadsideLayout = (LinearLayout) findViewById(R.id.ll_lubiantan);
		otherSourceLayout = (LinearLayout) findViewById(R.id.ll_qita);

		// All tiles and danger checkboxes route to this activity's onClick, which switches on the
		// view id.
		foodLayout.setOnClickListener(this);
		drugLayout.setOnClickListener(this);
		cosmeticLayout.setOnClickListener(this);
		medicalDeviceLayout.setOnClickListener(this);
		healthProductLayout.setOnClickListener(this);

		supermarketLayout.setOnClickListener(this);
		mallLayout.setOnClickListener(this);
		restaurantLayout.setOnClickListener(this);
		hotelLayout.setOnClickListener(this);
		convenienceStoreLayout.setOnClickListener(this);
		stallLayout.setOnClickListener(this);
		roadsideLayout.setOnClickListener(this);
		otherSourceLayout.setOnClickListener(this);

		locationLayout = (LinearLayout) findViewById(R.id.ll_location);
		locationLayout.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.change_bt);
		submitButton.setText("提  交");
		submitButton.setVisibility(View.VISIBLE);
		reportContentEdit = (EditText) findViewById(R.id.edit_report_content);
		reportSourceEdit = (EditText) findViewById(R.id.edit_report_source);
		goodsNameEdit = (EditText) findViewById(R.id.goodsname_et);
		dangerCheckBox1 = (CheckBox) findViewById(R.id.cb_yujingjibie_1);
		dangerCheckBox1.setOnClickListener(this);
		dangerCheckBox2 = (CheckBox) findViewById(R.id.cb_yujingjibie_2);
		dangerCheckBox2.setOnClickListener(this);
		dangerCheckBox3 = (CheckBox) findViewById(R.id.cb_yujingjibie_3);
		dangerCheckBox3.setOnClickListener(this);
		dangerCheckBox4 = (CheckBox) findViewById(R.id.cb_yujingjibie_4);
		dangerCheckBox4.setOnClickListener(this);
		dangerCheckBox5 = (CheckBox) findViewById(R.id.cb_yujingjibie_5);
		dangerCheckBox5.setOnClickListener(this);

		locationText = (TextView) findViewById(R.id.tv_location);
		// Prefilled with the last known address; the map screen can replace it through request 66.
		locationText.setText(Application.lastAddress);
		loadingBar = (LinearLayout) findViewById(R.id.loadbar);

		photoView1 = (ImageView) findViewById(R.id.jubaophote_one);
		photoView2 = (ImageView) findViewById(R.id.jubaophote_two);
		photoView3 = (ImageView) findViewById(R.id.jubaophote_three);

		photoView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						woyaojubaoAcitivity.this);
				// The back key only dismisses the dialog and consumes the event, so the activity
				// itself is not closed.
				builder.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				builder.setTitle("选择图片来源");
				builder.setItems(new String[] { "从手机相册上传", "拍照" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								switch (which) {
								case 0:
									// The gallery intent asks the picker to crop to a 1000x1000
									// square JPEG and write it into the temp file instead of
									// returning data. That is why a pick result is loaded directly
									// from photoUri1, without a separate crop step.
									Intent intent1 = new Intent(
											Intent.ACTION_GET_CONTENT, null);
									intent1.setType("image/*");
									intent1.putExtra("crop", "true");
									intent1.putExtra("aspectX", 1);
									intent1.putExtra("aspectY", 1);
									intent1.putExtra("outputX", 1000);
									intent1.putExtra("outputY", 1000);
									intent1.putExtra("scale", true);
									intent1.putExtra("return-data", false);
									// createPhotoUri also stores this Uri in photoUri1 for
									// onActivityResult; without mounted storage it is null.
									intent1.putExtra("output",
											createPhotoUri(1, "ydwx001"));
									intent1.putExtra("outputFormat",
											CompressFormat.JPEG.toString());
									intent1.putExtra("noFaceDetection", true);
									startActivityForResult(Intent.createChooser(
											intent1, "选择图片"), pickRequest1);
									break;
								case 1:
									// The camera writes the full photo to the same temp file, and
									// cropping follows once the result comes back.
									Intent intent2 = new Intent(
											android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
									intent2.putExtra("output",
											createPhotoUri(1, "ydwx001"));
									startActivityForResult(intent2,
											cameraRequest1);
									break;
								}
							}
						});
				builder.create().show();
			}
		});

		// Same flow as the first photo, but for slot 2: file "ydwx002" and request codes 2 and 22.
		photoView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						woyaojubaoAcitivity.this);
				builder.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				builder.setTitle("选择图片来源");
				builder.setItems(new String[] { "从手机相册上传", "拍照" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								switch (which) {
								case 0:
									Intent intent1 = new Intent(
											Intent.ACTION_GET_CONTENT, null);
									intent1.setType("image/*");
									intent1.putExtra("crop", "true");
									intent1.putExtra("aspectX", 1);
									intent1.putExtra("aspectY", 1);
									intent1.putExtra("outputX", 1000);
									intent1.putExtra("outputY", 1000);
									intent1.putExtra("scale", true);
									intent1.putExtra("return-data", false);
									intent1.putExtra("output",
											createPhotoUri(2, "ydwx002"));
									intent1.putExtra("outputFormat",
											CompressFormat.JPEG.toString());
									intent1.putExtra("noFaceDetection", true);
									startActivityForResult(Intent.createChooser(
											intent1, "选择图片"), pickRequest2);
									break;
								case 1:
									Intent intent2 = new Intent(
											android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
									intent2.putExtra("output",
											createPhotoUri(2, "ydwx002"));
									startActivityForResult(intent2,
											cameraRequest2);
									break;
								}
							}
						});
				builder.create().show();
			}
		});

		// Same flow as the first photo, but for slot 3: file "ydwx003" and request codes 3 and 33.
		photoView3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						woyaojubaoAcitivity.this);

				builder.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				builder.setTitle("选择图片来源");
				builder.setItems(new String[] { "从手机相册上传", "拍照" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								switch (which) {
								case 0:
									Intent intent1 = new Intent(
											Intent.ACTION_GET_CONTENT, null);
									intent1.setType("image/*");
									intent1.putExtra("crop", "true");
									intent1.putExtra("aspectX", 1);
									intent1.putExtra("aspectY", 1);
									intent1.putExtra("outputX", 1000);
									intent1.putExtra("outputY", 1000);
									intent1.putExtra("scale", true);
									intent1.putExtra("return-data", false);
									intent1.putExtra("output",
											createPhotoUri(3, "ydwx003"));
									intent1.putExtra("outputFormat",
											CompressFormat.JPEG.toString());
									intent1.putExtra("noFaceDetection", true);
									startActivityForResult(Intent.createChooser(
											intent1, "选择图片"), pickRequest3);
									break;
								case 1:
									Intent intent2 = new Intent(
											android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
									intent2.putExtra("output",
											createPhotoUri(3, "ydwx003"));
									startActivityForResult(intent2,
											cameraRequest3);
									break;
								}
							}
						});
				builder.create().show();
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String goodsName = goodsNameEdit.getText().toString();
				final String reportContent = reportContentEdit.getText().toString();
				final String reportSource = reportSourceEdit.getText().toString();
				final String reportArea = locationText.getText().toString();// location

				// The checks run in this order and the first failure shows a toast and sends
				// nothing: the three photos, then the text fields, then the category, danger and
				// source selections.
				if (TextUtils.isEmpty(photoPath1)) {
					showToast("请上传举报图片1");
				} else if (TextUtils.isEmpty(photoPath2)) {
					showToast("请上传举报图片2");
				} else if (TextUtils.isEmpty(photoPath3)) {
					showToast("请上传举报图片3");
				} else if (TextUtils.isEmpty(goodsName)) {
					showToast("请输入商品名称");
				} else if (TextUtils.isEmpty(reportContent)) {
					showToast("请输入举报内容");
				} else if (TextUtils.isEmpty(reportSource)) {
					showToast("请输入商品来源");
				} else if (TextUtils.isEmpty(reportArea)) {
					showToast("请输入购买区域");
				} else if (categoryId == 0) {
					showToast("请选择商品类别");
				} else if (dangerLevel == 0) {
					showToast("请选择商品危害程度");
				} else if (sourceType == 0) {
					showToast("请选择商品来源");
				} else {
					// The loader stays visible until the background thread posts a message to
					// messageHandler.
					loadingBar.setVisibility(View.VISIBLE);
					// The network work runs off the main thread, since Android rejects network
					// calls on the UI thread.
					new Thread() {
						public void run() {
							HttpURLConnection con = null;
							DataOutputStream os = null;
							InputStream is1 = null;
							try {

								// setDoOutput must be set before getOutputStream is called. The
								// boundary in the Content-Type header is the same one written
								// between the parts.
								con = (HttpURLConnection) new URL(
										AppConstants.addMassesReportUrl)
										.openConnection();
								con.setDoInput(true);
								con.setDoOutput(true);
								con.setUseCaches(false);
								con.setRequestMethod("POST");
								con.setRequestProperty("Connection",
										"Keep-Alive");
								con.setRequestProperty("Charset", "UTF-8");
								con.setRequestProperty("Content-Type",
										"multipart/form-data;boundary="
												+ boundary);

								os = new DataOutputStream(
										con.getOutputStream());

								// 写入图片数据
								Map<String, File> files = new HashMap<String, File>();

								try {
									if (photoPath1.length() != 0) {
										files.put("photo",
												new File(photoPath1));
									}
								} catch (Exception e) {
									// no photo path
								}
								// All photos use the key "photo", so each put replaces the
								// previous entry and each writeFileParts call writes exactly one
								// part. The result is photo 1, then photo 2, then photo 3, as
								// three parts all named "photo".
								writeFileParts(files, os);

								try {
									if (photoPath2.length() != 0) {
										files.put("photo",
												new File(photoPath2));
									}
								} catch (Exception e) {
									// no photo path
								}
								writeFileParts(files, os);

								try {
									if (photoPath3.length() != 0) {
										files.put("photo",
												new File(photoPath3));
									}
								} catch (Exception e) {
									// no photo path
								}
								writeFileParts(files, os);

								// 再写入表单数据
								Map<String, String> params = new HashMap<String, String>();
								// The numbers are sent as decimal text; for example, choosing the
								// supermarket tile gives sourceType 2, sent as "2". Because this
								// is a HashMap, the order of the fields in the body is not fixed.
								params.put("deviceId", app.getAppDeviceId());
								params.put("token", app.getToken());
								params.put("commodityName", goodsName);
								params.put("reportSource", reportSource);
								params.put("reportContent", reportContent);
								params.put("reportArea", reportArea);
								// (1-商场，2-超市，3-饭店，4-宾馆，5-便利店，6-大排档，7-路边摊，8-其他)
								params.put("reportSourceId", "" + sourceType);
								params.put("phone", app.getUserMobile());
								// (1-食品，2-药品，3-化装品，4-医疗器械，5-保健品)
								params.put("categoryIds", "" + categoryId);
								params.put("damageDegree", "" + dangerLevel);

								// Text fields follow the file parts, and the closing boundary must
								// be written last.
								writeFormFields(params, os);

								// 写入结束符
								writeMultipartEnd(os);
								// Flushing before getInputStream ensures the whole body is sent
								// before the reply is read.
								os.flush();

								is1 = con.getInputStream();
								StringBuffer sb1 = new StringBuffer();
								int ss;
								while ((ss = is1.read()) != -1) {
									sb1.append((char) ss);
								}

								// The reply is read one byte at a time, trimmed, and expected to
								// be a JSON array whose first object carries an int "status".
								String resultStr = sb1.toString().trim();

								JSONArray jsonArray;
								JSONObject jsonObject;
								try {

									jsonArray = new JSONArray(
											resultStr);

									jsonObject = jsonArray
											.getJSONObject(0);

									responseStatus = jsonObject
											.getInt("status");

									// The status becomes the message code: 0 is success, 2 is an
									// expired login, -1 is a server error, and any other value
									// only hides the loader.
									Message msg = new Message();
									msg.what = responseStatus;
									messageHandler.sendMessage(msg);
									
								} catch (JSONException e) {
									// A reply that does not parse as the expected JSON is reported
									// like a failed upload, with code 1.
									Message msg = new Message();
									msg.what = 1;
									messageHandler.sendMessage(msg);
									System.out.println(e);
								}
								
							
								os.close();
							} catch (Exception e) {

								// Any other failure, such as a connection error or an unreadable
								// photo file, also maps to code 1.
								Message msg = new Message();
								msg.what = 1;
								messageHandler.sendMessage(msg);
							} finally {
								// These run whatever the outcome, and closeQuietly keeps a close
								// error from replacing the message already sent.
								closeQuietly(os);
								closeQuietly(is1);
								if (con != null) {
									con.disconnect();
								}
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Null is skipped and IOException from close is ignored.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Every caller runs on the main thread: listeners, onActivityResult and messageHandler.
	 */
	public void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results leave the slot unchanged. For example, taking photo 2 with the camera
		// gives request 22, which calls startCrop(photoUri2, 222); request 222 then sets
		// photoPath2 from the cropped file.
		if (requestCode == pickRequest1 && resultCode == RESULT_OK) {
			photoPath1 = loadPhotoResult(photoUri1, data, "ydwx001", photoView1);
		} else if (requestCode == cameraRequest1 && resultCode == RESULT_OK) {
			startCrop(photoUri1, cropRequest1);
		} else if (requestCode == cropRequest1 && resultCode == RESULT_OK) {
			photoPath1 = loadPhotoResult(photoUri1, data, "ydwx001", photoView1);
		} else if (requestCode == pickRequest2 && resultCode == RESULT_OK) {
			photoPath2 = loadPhotoResult(photoUri2, data, "ydwx002", photoView2);
		} else if (requestCode == cameraRequest2 && resultCode == RESULT_OK) {
			startCrop(photoUri2, cropRequest2);
		} else if (requestCode == cropRequest2 && resultCode == RESULT_OK) {
			photoPath2 = loadPhotoResult(photoUri2, data, "ydwx002", photoView2);
		} else if (requestCode == pickRequest3 && resultCode == RESULT_OK) {
			photoPath3 = loadPhotoResult(photoUri3, data, "ydwx003", photoView3);
		} else if (requestCode == cameraRequest3 && resultCode == RESULT_OK) {
			startCrop(photoUri3, cropRequest3);
		} else if (requestCode == cropRequest3 && resultCode == RESULT_OK) {
			photoPath3 = loadPhotoResult(photoUri3, data, "ydwx003", photoView3);
		}

		// Request 66 comes from the map screen, and -1 is the value of RESULT_OK. The returned
		// "address" extra replaces the shown area.
		if (requestCode == 66 && resultCode == -1) {
			String str = data.getStringExtra("address");
			locationText.setText(str + "");
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views even though messages come from the upload thread.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingBar.setVisibility(View.GONE);
				showToast("数据上传失败");
				break;
			case 0:
				loadingBar.setVisibility(View.GONE);
				// Clears the texts, paths, thumbnails and all three selections, but keeps
				// locationText, so the next report starts with the same area.
				showToast("数据上传成功，请等待审核.");
				goodsNameEdit.setText("");
				reportSourceEdit.setText("");
				reportContentEdit.setText("");
				photoPath1 = "";
				photoPath2 = "";
				photoPath3 = "";
				photoView1.setBackgroundResource(R.drawable.uploadingimage);
				photoView2.setBackgroundResource(R.drawable.uploadingimage);
				photoView3.setBackgroundResource(R.drawable.uploadingimage);
				sourceType = 0;
				categoryId = 0;
				dangerLevel = 0;
				resetCategoryViews();
				resetSourceViews();
				resetDangerChecks();
				break;
			case 2:
				loadingBar.setVisibility(View.GONE);
				showToast("登录过期，请退出重新登录账号");
				break;
			case -1:
				loadingBar.setVisibility(View.GONE);
				showToast("服务器断出现问题，请稍后再试");
				break;
			default:
				loadingBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * The cropped image is written back over the input Uri, so the slot's file path stays the
	 * same. With return-data false, the image is not carried in the result intent.
	 */
	public void startCrop(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 1000);
		intent.putExtra("outputY", 1000);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	public String loadPhotoResult(Uri uri, Intent data, String fileName,
			ImageView imageView) {
		// Returns "" when storage is not mounted or the result has no intent, which leaves the
		// slot empty so submit asks for the photo again.
		String path = "";
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (data != null) {
					// 去掉 "file://" 前缀得到本地路径
					path = ("" + uri).substring(7);
					// The path is set before the file is read, so if reading fails the path is
					// still returned but the thumbnail is not updated.
					InputStream in = new FileInputStream(new File(path));
					Drawable dr = Drawable.createFromStream(in, "");
					in.close();
					imageView.setBackgroundDrawable(dr);
				} else {
					return path;
				}
			} else {
				showToast("未检测到SD卡");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * i chooses which of photoUri1..3 receives the Uri; any value other than 1–3 stores nothing.
	 * The Uri is null, with a toast, when there is no storage.
	 */
	private Uri createPhotoUri(int i, String name) {// 拍照选取本地图片
		File tempFile = createTempFile(name);
		Uri uri = null;
		if (tempFile != null) {
			uri = Uri.fromFile(tempFile);
		} else {
			showToast("未检测到SD卡");
		}
		if (i == 1) {
			photoUri1 = uri;
		}
		if (i == 2) {
			photoUri2 = uri;
		}
		if (i == 3) {
			photoUri3 = uri;
		}
		return uri;
	}

	/**
	 * Creates "temp" + name + ".jpg" in the external storage root, for example "tempydwx001.jpg".
	 * Each slot reuses its own name, so a new photo overwrites the old one.
	 */
	private File createTempFile(String name) {
		File tempFile = null;
		if (isSdCardMounted()) {
			tempFile = new File(Environment.getExternalStorageDirectory(),
					"temp" + name + ".jpg");
			try {
				// A failure here is ignored and the File is still returned; null is returned only
				// when storage is not mounted.
				tempFile.createNewFile();
			} catch (IOException e) {
			}
		}
		return tempFile;
	}

	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * For each entry it writes a boundary line, a disposition with the URL-encoded file name, a
	 * content type, a blank line, the file bytes and a CRLF. Each file is read fully into memory
	 * first.
	 */
	private void writeFileParts(Map<String, File> parts, DataOutputStream os)
			throws Exception {
		Set<String> keys = parts.keySet();
		for (String key : keys) {
			File value = parts.get(key);
			os.writeBytes(boundaryPrefix + boundary + newLine);
			os.writeBytes("Content-Disposition: form-data; name=\"" + key
					+ "\"; filename=\"" + URLEncoder.encode(value.getName())
					+ "\"" + newLine);
			os.writeBytes("Content-Type: " + getMimeType(value) + newLine);
			os.writeBytes(newLine);
			os.write(readFileBytes(value));
			os.writeBytes(newLine);
		}
	}

	/** 文件统一按二进制流类型上传 */
	private String getMimeType(File value) throws Exception {
		// The file argument is ignored, so every file goes as a generic binary stream.
		return "application/octet-stream";
	}

	/**
	 * Reads the file in 1024-byte chunks and returns all of its bytes.
	 */
	private byte[] readFileBytes(File value) throws Exception {
		FileInputStream fis = new FileInputStream(value);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int len = 0;
		while ((len = fis.read(bytes)) != -1) {
			baos.write(bytes, 0, len);
		}
		fis.close();
		return baos.toByteArray();
	}

	/**
	 * Values are URL-encoded, so the server receives percent-encoded text, with spaces as "+",
	 * rather than raw characters.
	 */
	private void writeFormFields(Map<String, String> fields,
			DataOutputStream os) throws Exception {
		Set<String> keys = fields.keySet();
		for (String key : keys) {
			String value = fields.get(key);
			os.writeBytes(boundaryPrefix + boundary + newLine);
			os.writeBytes("Content-Disposition: form-data; name=\"" + key
					+ "\"" + newLine);
			os.writeBytes(newLine);
			os.writeBytes(URLEncoder.encode(value) + newLine);
		}

	}

	private void writeMultipartEnd(DataOutputStream os) throws Exception {
		// The closing delimiter is the boundary followed by "--", then an extra blank line.
		os.writeBytes(boundaryPrefix + boundary + boundaryPrefix + newLine);
		os.writeBytes(newLine);

	}

	// 页面中的返回按钮
	public void page_detail_goback(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// CheckBox toggles itself before this listener runs. Clearing all five and rechecking the
		// chosen one makes them act like radio buttons, so clicking the box that is already
		// checked leaves it checked.
		case R.id.cb_yujingjibie_1:
			dangerLevel = 1;
			resetDangerChecks();
			dangerCheckBox1.setChecked(true);
			break;

		case R.id.cb_yujingjibie_2:
			dangerLevel = 2;
			resetDangerChecks();
			dangerCheckBox2.setChecked(true);
			break;

		case R.id.cb_yujingjibie_3:
			dangerLevel = 3;
			resetDangerChecks();
			dangerCheckBox3.setChecked(true);
			break;

		case R.id.cb_yujingjibie_4:
			dangerLevel = 4;
			resetDangerChecks();
			dangerCheckBox4.setChecked(true);
			break;

		case R.id.cb_yujingjibie_5:
			dangerLevel = 5;
			resetDangerChecks();
			dangerCheckBox5.setChecked(true);
			break;

		case R.id.ll_shipin:
			// Category codes: food 1, drug 2, cosmetic 3, medical device 4, health product 5.
			categoryId = 1;
			resetCategoryViews();
			foodLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_yaopin:
			categoryId = 2;
			resetCategoryViews();
			drugLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_huazhuangpin:
			categoryId = 3;
			resetCategoryViews();
			cosmeticLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_yiliaoqixie:
			categoryId = 4;
			resetCategoryViews();
			medicalDeviceLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_baojianpin:
			categoryId = 5;
			resetCategoryViews();
			healthProductLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_shangchang:
			// Each source tile also writes its label into reportSourceEdit, which lets that field
			// pass validation.
			sourceType = 1;
			reportSourceEdit.setText("商场");
			resetSourceViews();
			mallLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_chaoshi:
			sourceType = 2;
			reportSourceEdit.setText("超市");
			resetSourceViews();
			supermarketLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_fandian:
			sourceType = 3;
			reportSourceEdit.setText("饭店");
			resetSourceViews();
			restaurantLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_binguan:
			sourceType = 4;
			reportSourceEdit.setText("宾馆");
			resetSourceViews();
			hotelLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_bianlidian:
			sourceType = 5;
			reportSourceEdit.setText("便利店");
			resetSourceViews();
			convenienceStoreLayout
					.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_dapaidang:
			sourceType = 6;
			reportSourceEdit.setText("大排档");
			resetSourceViews();
			stallLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_lubiantan:
			sourceType = 7;
			reportSourceEdit.setText("路边摊");
			resetSourceViews();
			roadsideLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_qita:
			// "Other" clears the source text, so the user must type the source before submitting.
			sourceType = 8;
			reportSourceEdit.setText("");
			resetSourceViews();
			otherSourceLayout.setBackgroundResource(R.drawable.bxjb_bt_orange);
			break;

		case R.id.ll_location:
			// The picked address comes back as request 66 in onActivityResult.
			Intent intent = new Intent(this, MapActivity.class);
			startActivityForResult(intent, 66);
			break;
		}
	}

	/**
	 * Restores the unselected background. It is called before a tile is highlighted and after a
	 * successful upload.
	 */
	private void resetCategoryViews() {
		foodLayout.setBackgroundResource(R.drawable.img_filter_unfocused);
		drugLayout.setBackgroundResource(R.drawable.img_filter_unfocused);
		cosmeticLayout.setBackgroundResource(R.drawable.img_filter_unfocused);
		medicalDeviceLayout
				.setBackgroundResource(R.drawable.img_filter_unfocused);
		healthProductLayout
				.setBackgroundResource(R.drawable.img_filter_unfocused);
	}

	private void resetSourceViews() {
		supermarketLayout
				.setBackgroundResource(R.drawable.img_filter_unfocused);
		mallLayout.setBackgroundResource(R.drawable.img_filter_unfocused);
		restaurantLayout.setBackgroundResource(R.drawable.img_filter_unfocused);
		hotelLayout.setBackgroundResource(R.drawable.img_filter_unfocused);
		convenienceStoreLayout
				.setBackgroundResource(R.drawable.img_filter_unfocused);
		stallLayout.setBackgroundResource(R.drawable.img_filter_unfocused);
		roadsideLayout.setBackgroundResource(R.drawable.img_filter_unfocused);
		otherSourceLayout
				.setBackgroundResource(R.drawable.img_filter_unfocused);
	}

	/**
	 * Unchecks all five danger boxes; onClick then rechecks the chosen one.
	 */
	private void resetDangerChecks() {
		dangerCheckBox1.setChecked(false);
		dangerCheckBox2.setChecked(false);
		dangerCheckBox3.setChecked(false);
		dangerCheckBox4.setChecked(false);
		dangerCheckBox5.setChecked(false);
	}
}
