/*
 * Looks up a product by the barcode passed in the "code" extra and forwards the user to a pass or
 * fail detail screen. QueryTask posts the barcode, device id and token on a background thread,
 * stores the returned "commodity" object in a shared field, then signals ResultHandler on the main
 * looper with what=1 (nothing found) or what=3 (found). A non-200 reply or any exception instead
 * shows a network dialog through runOnUiThread. ResultHandler copies the commodity fields into a
 * Bundle, finishes this screen and starts the activity chosen by the "hasfault" value, so this
 * screen only shows its title while the query runs.
 */
package com.dallavo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.UnSafe;
import com.dallavo.config.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动搜索转到新界面后进行的操作
 *
 */
public class MyQueryTurnToInfo extends SplashActivity2 {

	/**
	 * Written by QueryTask on the worker thread before it sends what=3, and read by ResultHandler
	 * on the main thread once that message arrives.
	 */
	private JSONObject commodity;
	private TextView titleView;
	private Handler handler;
	private String barcode;
	private Application app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_null1);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("搜索结果");
		app = (Application) getApplicationContext();
		init();
	}

	public void page_detail_goback(View v) {
		finish();
	}

	protected void init() {
		// Looper.myLooper() here returns the main looper because init runs from onCreate, so
		// handleMessage can show Toasts and start activities.
		handler = new ResultHandler(Looper.myLooper());
		Intent intent = getIntent();
		barcode = intent.getStringExtra("code");
		// 创建线程池
		ExecutorService executor = Executors.newCachedThreadPool();
		// A cached pool per call lets this task start at once instead of queueing behind other
		// AsyncTasks on the default serial executor.
		new QueryTask().executeOnExecutor(executor);
	}

	public class QueryTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Message message = Message.obtain();
			HttpPost httpPost = new HttpPost(AppConstants.commodityUrl);
			// The id field is posted as an empty string; only barcode identifies the product in
			// this request.
			BasicNameValuePair id = new BasicNameValuePair("id", "");
			BasicNameValuePair barCode = new BasicNameValuePair("barcode",
					barcode);
			BasicNameValuePair deviceType = new BasicNameValuePair(
					"devicetype", "android");
			BasicNameValuePair deviceID = new BasicNameValuePair("deviceid",
					app.getAppDeviceId());
			BasicNameValuePair token = new BasicNameValuePair("token",
					app.getToken());
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
			params1.add(id);
			params1.add(barCode);
			params1.add(deviceType);
			params1.add(deviceID);
			params1.add(token);

			HttpEntity entity;

			try {
				entity = new UrlEncodedFormEntity(params1, HTTP.UTF_8);
				httpPost.setEntity(entity);
				// 发出http请求
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpPost);
				// 若状态码为200(请求资源成功)
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 取出返回的字符串
					String strResult = EntityUtils
							.toString(httpResponse.getEntity(), "utf-8");
					// The reply must be a JSON array whose first element holds "commodity"; an
					// empty array makes getJSONObject(0) throw, which ends in the network dialog.
					JSONArray jsonArray = new JSONArray(strResult);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					message = Message.obtain();
					// isNull is true when the key is absent or holds JSON null, and both cases are
					// reported as "not found".
					if (jsonObject.isNull("commodity")) {
						message.what = 1;
						handler.sendMessage(message);
					} else {
						// Assigned before sendMessage so the handler never reads the field before
						// it is set.
						commodity = jsonObject.getJSONObject("commodity");
						message.what = 3;
						handler.sendMessage(message);
					}
				} else {
					// 对话框须在主线程中显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MyQueryTurnToInfo.this);
							builder.setTitle("网络不佳").setMessage("请检查网络!")
									.setPositiveButton("确定", null).show();
						}
					});
				}
			} catch (Exception e) {
				// Network, encoding and JSON failures all end here: no navigation happens and the
				// user is told to check the network.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyQueryTurnToInfo.this);
						builder.setTitle("网络不佳").setMessage("请检查网络!")
								.setPositiveButton("确定", null).show();
					}
				});
			}
			// The return value is not used; all results reach the UI through the handler or the
			// dialogs.
			return null;
		}
	}
	/**
	 * 处理服务器返回的信息
	 *
	 */
	class ResultHandler extends Handler {

		/**
		 * Bound to the looper passed in, which is the main looper from init.
		 */
		public ResultHandler(Looper loop) {
			super(loop);
		}

		private String barcode;// 条码
		private String brand;// 品牌
		private String burdenSheet;// 配料表
		private String businessCertificate;// 经营许可证
		private String productId;// 商品id
		private String productImage;
		private String image1;
		private String image2;
		private String image3;
		private String image4;
		private String image5;
		private String image6;
		private String image7;
		private String image8;
		private String image9;
		private String image10;
		private String informantPhone;// 厂家电话
		private String manufacture;// 生产厂家
		private String productName;// 商品名称
		private String productAddress;// 厂家地址
		private String productPlace;// 产地
		private String productStandard;// 执行标准
		private String productionLicence;// 生产许可证
		private String rating;// 食安评分
		private String ratingCount;// 评分人数
		private String shelflife;// 保质期
		private String specification;// 规格
		private int category;
		private String score;
		private String isFavorite;
		// 产品是否合格，0合格，1不合格
		private String hasFault;
		/**
		 * Holds the unsafe entries parsed from the commodity; it is passed in the Bundle and its
		 * size is sent to the fail screen.
		 */
		private ArrayList<UnSafe> unsafeList = new ArrayList<UnSafe>();

		@Override
		public void handleMessage(Message message) {
			try {
				// what=1 means the server returned no commodity: a short toast is shown and the
				// screen closes.
				if (message.what == 1) {
					Toast.makeText(MyQueryTurnToInfo.this, "没有找到相关商品", Toast.LENGTH_SHORT).show();
					finish();
				}
				if (message.what == 3) {
					// An empty commodity object skips everything below, so no next screen opens
					// and this screen stays open.
					if (commodity.length() > 0) {
						try {
							// getInt plus "" turns 0 into "0", the form compared below; its own
							// try lets a missing "hasfault" leave the other fields unaffected.
							hasFault = commodity.getInt("hasfault") + "";
						} catch (Exception e) {
						}
						// These reads share one try, so the first missing key stops every later
						// assignment, e.g. a missing "brand" leaves brand through category unset
						// while the Bundle is still built.
						try {
							barcode = commodity.getString("barcode");
							brand = commodity.getString("brand");
							burdenSheet = commodity.getString("burdenSheet");
							businessCertificate = commodity
									.getString("businessCertificate");
							productId = commodity.getInt("id") + "";
							image1 = commodity.getString("imageurl1");
							image10 = commodity.getString("imageurl10");
							image2 = commodity.getString("imageurl2");
							image3 = commodity.getString("imageurl3");
							image4 = commodity.getString("imageurl4");
							image5 = commodity.getString("imageurl5");
							image6 = commodity.getString("imageurl6");
							image7 = commodity.getString("imageurl7");
							image8 = commodity.getString("imageurl8");
							image9 = commodity.getString("imageurl9");
							informantPhone = commodity
									.getString("informantPhone");
							manufacture = commodity.getString("manufacture");
							productName = commodity.getString("name");
							productAddress = commodity
									.getString("productAddress");
							productImage = commodity.getString("productImage");
							productPlace = commodity.getString("productPlace");
							productStandard = commodity
									.getString("productStandard");
							productionLicence = commodity
									.getString("productionLicence");
							rating = commodity.getString("rating");
							ratingCount = commodity.getString("ratingCount");
							shelflife = commodity.getString("shelflife");
							specification = commodity
									.getString("specification");
							category = commodity.getInt("category");
							try {
								// Optional keys: if "score" is missing, isFavorite is not read
								// either.
								score = commodity.getInt("score") + "";
								isFavorite = commodity.getInt("isFavorite") + "";
							} catch (Exception e) {
							}
							try {
								JSONArray jsonArray = commodity.getJSONArray("unsafe");
								// A fresh list per message keeps entries from an earlier message
								// from being appended twice.
								unsafeList = new ArrayList<UnSafe>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									UnSafe unSafe = new UnSafe();
									unSafe.setId(jsonObject.getString("id"));
									unSafe.setBatchNumber(jsonObject
											.getString("batchNumber"));
									unSafe.setName(jsonObject.getString("name"));
									unsafeList.add(unSafe);
								}
							} catch (Exception e) {
							}
						} catch (JSONException e) {
						}
						// The keys below are the extras both detail screens receive; "code" and
						// "barcode" carry the same value.
						Bundle b = new Bundle();
						b.putString("chaxun", "saomiao");
						b.putString("code", barcode);// 结果页按条码查询
						b.putString("id", productId);// 商品id
						b.putString("name", productName);// 商品名称
						b.putString("specification", specification);// 规格
						b.putString("barcode", barcode);// 条形码
						b.putString("brand", brand);// 品牌
						b.putString("productPlace", productPlace);// 产地
						b.putString("shelflife", shelflife);// 保质期
						b.putString("productStandard", productStandard);// 执行标准
						b.putString("burdenSheet", burdenSheet);// 配料表
						b.putString("manufacture", manufacture);// 生产厂家
						b.putString("productionLicence", productionLicence);// 生产许可证
						b.putString("productAddress", productAddress);// 生产地址
						b.putString("informantPhone", informantPhone);// 厂家电话
						b.putString("businessCertificate", businessCertificate);
						b.putString("rating", rating);// 评分
						b.putString("ratingCount", ratingCount);// 评分人数
						b.putString("productImage", productImage);
						b.putString("imageurl1", image1);
						b.putString("imageurl2", image2);
						b.putString("imageurl3", image3);
						b.putString("imageurl4", image4);
						b.putString("imageurl5", image5);
						b.putString("imageurl6", image6);
						b.putString("imageurl7", image7);
						b.putString("imageurl8", image8);
						b.putString("imageurl9", image9);
						b.putString("imageurl10", image10);
						b.putString("score", score);
						b.putString("isFavorite", isFavorite);
						b.putInt("category", category);
						// 不合格产品信息
						try {
							b.putSerializable("unSafe", unsafeList);
						} catch (Exception e) {
						}
						// Finishing before the start removes this screen from the back stack, so
						// Back on the detail screen skips it.
						finish();
						// "0" opens the pass screen and "1" opens the fail screen; any other
						// value, or null, opens neither, and the screen has already finished.
						if (hasFault.equals("0")) {// 合格
							// 启动扫条码合格浮框
							Intent intent = new Intent(MyQueryTurnToInfo.this,
									SaomiaoHegeActivity.class);
							intent.putExtras(b);
							startActivity(intent);
						} else if (hasFault.equals("1")) {// 不合格
							// 启动扫码不合格浮框
							Intent intent = new Intent(MyQueryTurnToInfo.this,
									SaomiaoBuhegeActivity.class);
							// Only the fail screen gets a count, e.g. two unsafe entries give "2".
							b.putString("unsafeCount", "" + unsafeList.size());
							intent.putExtras(b);
							startActivity(intent);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onResume() {
		// Page start is recorded before the session resume, mirroring the order used in onPause.
		MobclickAgent.onPageStart("手动搜索跳转中转界面"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手动搜索跳转中转界面"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
