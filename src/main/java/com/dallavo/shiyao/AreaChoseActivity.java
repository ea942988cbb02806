/*
 * Lets the user pick one level of an address (province, city or county) and returns the pick to
 * the calling activity as a result. The "token" extra chooses the level, and initData starts a
 * matching LoadTask whose background work asks DataRequester for that level's list, using a URL
 * built from the device id and the parent id. DataRequester reports back through onResult, which
 * stores the list in cities and posts a message. The handler then sets an AreaListAdapter on the
 * list view, or shows a failure toast. Tapping a row returns that row's name and id, with the
 * level as the result code, and closes the screen.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.AreaListAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.CitySelectBean;
import com.dallavo.callback.CitySelectCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;

import java.util.List;
import java.util.concurrent.Executors;

public class AreaChoseActivity extends SplashActivity2 implements
		CitySelectCallback {

	private ListView listView;
	/**
	 * Rows of the current list, set in onResult before the handler is messaged. The item click
	 * listener reads the tapped position from this list, so it must match the adapter being shown.
	 */
	private List<CitySelectBean> cities;

	private Application app;
	private DataRequester dataLoader;
	private String provinceId;
	private String cityId;
	/**
	 * Address level read from the "token" extra: 1 is province, 2 is city, 3 is county. 0, the
	 * default when the extra is absent, shows a load-failure toast and loads nothing.
	 */
	private int type;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areachose);
		initViews();
		initData();
	}

	private void initViews() {
		app = (Application) getApplicationContext();
		dataLoader = new DataRequester(this, this);
		listView = (ListView) findViewById(R.id.address_lv);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
	}

	public void page_detail_goback(View v) {
		finish();
	}

	private void initData() {
		type = getIntent().getIntExtra("token", 0);
		switch (type) {
		case 0:
			Toast.makeText(AreaChoseActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:
			loadProvinces();
			titleView.setText("省份选择");
			break;
		case 2:
			provinceId = getIntent().getStringExtra("provinceId");
			titleView.setText("城市选择");
			loadCities();
			break;
		case 3:
			cityId = getIntent().getStringExtra("cityId");
			titleView.setText("县区选择");
			loadCounties();
			break;
		default:
			break;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// The level doubles as the result code passed to setResult, so the caller tells
				// which level came back from resultCode. Level 3 returns only the name, under the
				// key "country", because no lower level needs an id.
				switch (type) {
				case 1:
					i.putExtra("province", cities.get(position).getProvince());
					i.putExtra("provinceId", cities.get(position).getProvinceId());
					setResult(type, i);

					break;
				case 2:
					i.putExtra("city", cities.get(position).getCity());
					i.putExtra("cityId", cities.get(position).getCityId());
					setResult(type, i);

					break;
				case 3:
					i.putExtra("country", cities.get(position).getCounty());
					setResult(type, i);

					break;
				default:
					break;
				}
				finish();
			}
		});

	}

	/**
	 * Runs the DataRequester call off the main thread. Results come back through onResult, so the
	 * task's own return value is always null and never used.
	 */
	class LoadTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... params) {
			return load(params);
		}

		// params: request url, load type (1 province, 2 city, 3 county)
		protected String load(Object... params) {
			int type = (Integer) params[1];
			if (type == 1) {
				dataLoader.requestProvinces((String) params[0], type, null, null);
			} else if (type == 2) {
				dataLoader.requestCities((String) params[0], type, null, null);
			} else if (type == 3) {
				dataLoader.requestCounties((String) params[0], type, null, null);
			}
			return null;
		}
	}

	protected void loadProvinces() {
		String para = "deviceId=" + app.getAppDeviceId() + "&addressType=0";
		String url = AppConstants.addressInfoListUrl + para;
		new LoadTask().executeOnExecutor(Executors.newCachedThreadPool(), url,
				1);
	}

	/**
	 * addressType is the level minus one. For level 2 with provinceId "11", the URL becomes
	 * addressInfoListUrl followed by "deviceId=<device id>&addressType=1&provinceId=11".
	 */
	protected void loadCities() {
		String para = "deviceId=" + app.getAppDeviceId()
				+ "&addressType=1&provinceId=" + provinceId;
		String url = AppConstants.addressInfoListUrl + para;
		new LoadTask().executeOnExecutor(Executors.newCachedThreadPool(), url,
				2);
	}

	protected void loadCounties() {
		String para = "deviceId=" + app.getAppDeviceId()
				+ "&addressType=2&cityId=" + cityId;
		String url = AppConstants.addressInfoListUrl + para;
		new LoadTask().executeOnExecutor(Executors.newCachedThreadPool(), url,
				3);
	}

	/**
	 * requestType 1 means items arrived: they replace cities, and the message code equals
	 * resultType, so the handler builds an adapter for that level. requestType 2 at any level
	 * posts code 4, the retry toast. Any other combination sends nothing.
	 */
	@Override
	public void onResult(Context context, CitySelectBean city,
			List<CitySelectBean> items, int resultType, int requestType) {
		if (resultType == 1 && requestType == 1) {
			this.cities = items;

			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

		} else if (resultType == 1 && requestType == 2) {

			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}

		if (resultType == 2 && requestType == 1) {
			this.cities = items;

			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);

		} else if (resultType == 2 && requestType == 2) {

			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}

		if (resultType == 3 && requestType == 1) {
			this.cities = items;

			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);

		} else if (resultType == 3 && requestType == 2) {

			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Views are only touched here, after a message, rather than in onResult, because onResult is
	 * reached from work started in LoadTask's doInBackground.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.setAdapter(new AreaListAdapter(AreaChoseActivity.this, cities, 1));
				break;
			case 2:
				listView.setAdapter(new AreaListAdapter(AreaChoseActivity.this, cities, 2));
				break;
			case 3:
				listView.setAdapter(new AreaListAdapter(AreaChoseActivity.this, cities, 3));
				break;
			case 4:
				Toast.makeText(AreaChoseActivity.this, "数据加载失败，请重试...",
						Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}
	};

}
