/*
 * Shows the user's saved delivery addresses and returns the one picked. Each onResume requests the
 * list again, so coming back from AddAddressActivity refreshes it. The reply arrives in the
 * AddressListCallback onResult, which swaps in the list and posts to the handler to rebuild the
 * adapter on the main thread. The commit button reads the adapter's selected row and returns its
 * id, receiver, phone and joined address with RESULT_OK. The StatuesCallback onResult handles flag
 * 2 replies through handler messages 3 and 4.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.AddressListAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.AddressListBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.AddressListCallback;
import com.dallavo.callback.StatuesCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AddressManagerActivity extends SplashActivity2 implements
		AddressListCallback, StatuesCallback {
	private TextView titleTv;
	private ListView addressListView;
	private Button commitButton;
	/**
	 * Null until the first successful list reply. Each refresh builds a new instance, which drops
	 * any earlier selection.
	 */
	public AddressListAdapter adapter;
	private Application application;
	private DataRequester requester;
	private String orderId;
	/**
	 * Starts empty and is replaced wholesale by the list from onResult; the handler checks it for
	 * null before use.
	 */
	private List<AddressListBean> addressList = new ArrayList<AddressListBean>();
	private StatuesBean status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmanager);
		titleTv = (TextView) findViewById(R.id.tv_detail_title);
		titleTv.setText(R.string.shouhuoxinxi);
		initViews();
	}

	private void initViews() {
		application = (Application) getApplicationContext();
		requester = new DataRequester(this, this, this);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		commitButton = (Button) findViewById(R.id.commit_bt);
		commitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = adapter.getSelectedPosition();
				// -1 means no row is selected.
				if (i == -1) {
					Toast.makeText(AddressManagerActivity.this, "请重新选择地址",
							Toast.LENGTH_SHORT).show();
				} else {
					if (addressList != null) {
						AddressListBean bean = addressList.get(i);
						String addressId = bean.getId();
						String userName = bean.getReceiverName();
						// The parts are joined with no separator, so "P", "C", "X" and "12 Road"
						// give "PCX12 Road".
						String address = bean.getProvince() + bean.getCity()
								+ bean.getCounty() + bean.getAddress();
						String phone = bean.getMobile();
						Intent intent = new Intent();
						intent.putExtra("addressId", addressId);
						intent.putExtra("userName", userName);
						intent.putExtra("phone", phone);
						intent.putExtra("address", address);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		addressListView = (ListView) findViewById(R.id.address_lv);
		Button newButton = (Button) findViewById(R.id.change_bt);
		newButton.setText(R.string.xinzeng);
		newButton.setVisibility(View.VISIBLE);
		newButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressManagerActivity.this,
						AddAddressActivity.class);
				// The result is ignored by onActivityResult; the list reloads because onResume
				// runs again when this screen returns.
				startActivityForResult(intent, 1);
			}
		});
	}

	public void page_detail_goback(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("地址管理首页");
		MobclickAgent.onResume(AddressManagerActivity.this);
		// Runs on every resume, including the first, so the list is fetched at start and after
		// each return to this screen.
		String par = "deviceId=" + application.getAppDeviceId() + "&token="
				+ application.getToken();
		String url = AppConstants.addressUrl + par;
		new AddressListTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("地址管理首页");
		MobclickAgent.onPause(AddressManagerActivity.this);
	}

	// params: request URL, request code
	public class AddressListTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			return sendRequest(params);
		}

		protected String sendRequest(Object... params) {
			int code = (Integer) params[1];
			if (code == 1) {
				String url = (String) params[0];
				// onResult only accepts the list when flag is 1, the code passed here.
				requester.requestAddressList(url, code, null, null);
			}
			return null;
		}
	}

	// 接收地址传递数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No case does anything, so results from AddAddressActivity are dropped here.
		switch (resultCode) {
		case 1:
			break;
		}

	}

	@Override
	public void onResult(Context context, AddressListBean bean,
			List<AddressListBean> beanList, int flag, int errorCode) {
		if (flag == 1 && errorCode == 1) {
			// Set before posting, because handler case 1 reads it. Any other flag or errorCode,
			// failures included, posts message 2 and hides the commit button.
			addressList = beanList;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A null list skips the update and leaves the old adapter and button state in
				// place.
				if (addressList != null) {
					adapter = new AddressListAdapter(
							AddressManagerActivity.this, addressList);
					addressListView.setAdapter(adapter);
					commitButton.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				commitButton.setVisibility(View.INVISIBLE);
				break;
			case 3:
				// Only status "0" toasts and closes. status is set by the flag-2 onResult before
				// message 3 is posted.
				if ("0".equals(status.getStatus())) {
					Toast.makeText(AddressManagerActivity.this, "订单提交成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case 4:
				// Message 4 is received but changes nothing.
				break;
			}
		}
	};

	@Override
	public void onResult(Context context, StatuesBean status,
			List<StatuesBean> statuesList, int flag, int errorCode) {
		if (flag == 2 && errorCode == 1) {
			// Only flag 2 is handled here. errorCode 1 stores the status for message 3, errorCode
			// 2 posts message 4, and anything else is dropped.
			this.status = status;
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		} else if(flag == 2 && errorCode == 2){
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}
	}
}
