/*
 * Collects a new delivery address and sends it to the server. The province, city and county are
 * picked in AreaChoseActivity, which is opened with a level token and, for the lower levels, the
 * parent id saved from the previous pick. Detail, receiver name and mobile are typed in. On commit
 * the fields are checked, URL-encoded into a query string and sent from an AsyncTask through
 * DataRequester. onResult stores the reply and posts to the handler, so the toast and finish run
 * on the main thread.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.StatuesCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddressActivity extends SplashActivity2 implements
		OnClickListener, StatuesCallback {
	private TextView titleTv;
	// 地址控件
	private TextView provinceTv;
	private TextView cityTv;
	private TextView areaTv;
	private EditText addressDetailEt;
	private EditText nameEt;
	private EditText telphoneEt;
	private Button commitButton;
	/**
	 * Set by a province pick and passed to the city picker. cityId is set by a city pick, passed
	 * to the county picker, and cleared when the province changes.
	 */
	private String provinceId;
	private String cityId;
	private Application application;
	/**
	 * These six hold the raw field text after a commit click, and submitAddress then overwrites
	 * them with their URL-encoded forms.
	 */
	private String province;
	private String county;
	private String city;
	private String address;
	private String receiverName;
	private String mobile;
	private DataRequester requester;
	private StatuesBean status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		titleTv = (TextView) findViewById(R.id.tv_detail_title);
		titleTv.setText(R.string.xinzengshouhuoxinxi);
		initViews();
	}

	private void initViews() {
		application = (Application) getApplicationContext();
		requester = new DataRequester(this, this);
		LinearLayout provinceLL = (LinearLayout) findViewById(R.id.province_ll);
		LinearLayout CityLL = (LinearLayout) findViewById(R.id.city_ll);
		LinearLayout areaLL = (LinearLayout) findViewById(R.id.area_ll);
		provinceLL.setOnClickListener(this);
		CityLL.setOnClickListener(this);
		areaLL.setOnClickListener(this);
		provinceTv = (TextView) findViewById(R.id.province_tv);
		cityTv = (TextView) findViewById(R.id.city_tv);
		areaTv = (TextView) findViewById(R.id.area_tv);
		addressDetailEt = (EditText) findViewById(R.id.address_detail_et);
		nameEt = (EditText) findViewById(R.id.name_et);
		telphoneEt = (EditText) findViewById(R.id.telphone_et);
		commitButton = (Button) findViewById(R.id.commit_bt);
		commitButton.setOnClickListener(this);

	}

	protected void submitAddress() {
		try {
			// Each field is replaced by its UTF-8 percent-encoded form, so '&', spaces and
			// non-ASCII text cannot break the query string; for example "A&B" becomes "A%26B".
			// mobile is skipped because validation only admits digits.
			province = URLEncoder.encode(province, "UTF-8");
			city = URLEncoder.encode(city, "utf-8");
			county = URLEncoder.encode(county, "utf-8");
			address = URLEncoder.encode(address, "utf-8");
			receiverName = URLEncoder.encode(receiverName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Pairs are joined with '&' and appended straight to the base URL, so the base URL is
		// expected to end where parameters can begin. deviceId and token go in unencoded.
		String par = "deviceId=" + application.getAppDeviceId() + "&token="
				+ application.getToken() + "&receiverName=" + receiverName
				+ "&province=" + province + "&city=" + city + "&county="
				+ county + "&address=" + address + "&mobile=" + mobile;
		String url = AppConstants.exchangeAddressUrl + par;
		// The URL and request code 1 are the task's two Object params. A new cached thread pool is
		// created for each submission, and the reply comes back through onResult rather than
		// through the task's return value.
		new AddAddressTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, 1);

	}

	// params: request URL, request code
	public class AddAddressTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {

			return sendRequest(params);
		}

		protected String sendRequest(Object... params) {
			// params[0] must be a String and params[1] an Integer, in that order; any code other
			// than 1 sends nothing. onResult only acts when flag is 1, the same value passed here.
			int code = (Integer) params[1];
			if (code == 1) {
				String url = (String) params[0];
				requester.requestStatus(url, code, null, null);
			}
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page start and resume to the Umeng analytics SDK. onPause closes the same named
		// page, so the two names must match.
		MobclickAgent.onPageStart("地址新增页面");
		MobclickAgent.onResume(AddAddressActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("地址新增页面");
		MobclickAgent.onPause(AddAddressActivity.this);
	}

	/**
	 * Public with a single View parameter, which is the shape Android requires for a handler named
	 * in a layout's android:onClick.
	 */
	public void page_detail_goback(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The "token" extra tells the picker which level to list: 1 for province, 2 for the cities
		// of provinceId, 3 for the counties of cityId.
		case R.id.province_ll:
			Intent intentProvince = new Intent(AddAddressActivity.this,
					AreaChoseActivity.class);
			intentProvince.putExtra("token", 1);
			startActivityForResult(intentProvince, 1);
			break;
		case R.id.city_ll:
			Intent intentCity = new Intent(AddAddressActivity.this,
					AreaChoseActivity.class);
			intentCity.putExtra("token", 2);
			intentCity.putExtra("provinceId", provinceId);
			startActivityForResult(intentCity, 2);
			break;
		case R.id.area_ll:
			Intent intentArea = new Intent(AddAddressActivity.this,
					AreaChoseActivity.class);
			intentArea.putExtra("token", 3);
			intentArea.putExtra("cityId", cityId);
			startActivityForResult(intentArea, 3);
			break;
		case R.id.commit_bt:
			province = provinceTv.getText().toString();
			county = areaTv.getText().toString();
			city = cityTv.getText().toString();
			address = addressDetailEt.getText().toString();
			receiverName = nameEt.getText().toString();
			mobile = telphoneEt.getText().toString();
			// matches() needs the whole string to be 7 to 15 digits, and the later length check
			// raises the minimum to 10. So "13800000000" passes, while "123456789" (9 digits) and
			// "138-0000-0000" fail.
			Pattern p = Pattern.compile("[0-9]{7,15}");
			Matcher m = p.matcher(mobile);
			if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
					|| TextUtils.isEmpty(county) || TextUtils.isEmpty(address)
					|| TextUtils.isEmpty(receiverName)
					|| TextUtils.isEmpty(mobile)) {
				Toast.makeText(AddAddressActivity.this, "请完善地址信息",
						Toast.LENGTH_SHORT).show();
			} else if (!m.matches() || mobile.length() < 10) {
				Toast.makeText(AddAddressActivity.this, "手机号码不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				submitAddress();
			}
			break;

		default:
			break;
		}

	}

	// 接收地址传递数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String addressTv;
		// Switches on the picker's result code, not the request code. RESULT_OK (-1) and
		// RESULT_CANCELED (0) match no case, so a back press leaves the fields unchanged and data
		// is never read.
		switch (resultCode) {
		case 1:
			addressTv = data.getStringExtra("province");
			provinceId = data.getStringExtra("provinceId");
			provinceTv.setText(addressTv);
			// A new province invalidates the lower levels. The cleared texts then block commit
			// until the city and county are picked again.
			cityId = null;
			cityTv.setText("");
			areaTv.setText("");
			break;
		case 2:
			addressTv = data.getStringExtra("city");
			cityId = data.getStringExtra("cityId");
			cityTv.setText(addressTv);
			areaTv.setText("");
			break;
		case 3:
			// The county name comes back under the key "country".
			addressTv = data.getStringExtra("country");
			areaTv.setText(addressTv);
			break;
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so UI work triggered from
	 * onResult runs on the main looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Only status "0" shows success and closes the screen; any other status leaves the
				// form open with no message.
				if ("0".equals(status.getStatus())) {
					Toast.makeText(AddAddressActivity.this, "新增地址成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}

				break;
			case 2:
				Toast.makeText(AddAddressActivity.this, "新增地址失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onResult(Context context, StatuesBean status,
			List<StatuesBean> statuesList, int flag, int errorCode) {
		if (flag == 1 && errorCode == 1) {
			// Stored before posting, because handler case 1 reads it. errorCode 2 shows the
			// failure toast, and other values are ignored.
			this.status = status;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (flag == 1 && errorCode == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

}
