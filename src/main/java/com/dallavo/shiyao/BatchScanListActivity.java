/*
 * Shows the outcome of a batch barcode scan as a list and lets the user open or add each product.
 * start stores the barcodes in a static field and launches the activity. onCreate then runs
 * FetchListTask, which posts the barcodes with the device id, parses the response into
 * ScannerMoreInfo rows and appends them to ScanListAdapter. Each row shows three status icons: a
 * row with a known product (id above zero) opens SaomiaoHegeActivity, while an unknown one offers
 * a button leading to SubmitCommodityActivity. A RESULT_OK coming back removes the row for the
 * returned barcode, and both back paths return to CaptureActivity.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.activity.SaomiaoHegeActivity;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.ScannerMoreInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.util.ImageLoader;
import com.dallavo.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BatchScanListActivity extends SplashActivity2 implements
		XListView.IXListViewListener {

	private ProgressBar progressBar;
	private XListView listView;
	private ScanListAdapter adapter;
	private Application app;
	private ImageLoader imageLoader;
	/**
	 * Static so that start can hand the barcodes over without intent extras. start must run before
	 * the activity is created, because fetchList reads this value, and each call to start
	 * overwrites it.
	 */
	private static String barcodes = "";
	private String code = null;

	public static void start(Activity context, String barcodes) {
		BatchScanListActivity.barcodes = barcodes;
		Intent intent = new Intent(context, BatchScanListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_query_list);
		app = (Application) getApplicationContext();
		// Made here, not with the field: its cache may need the context, which an activity only
		// has once it is created.
		imageLoader = new ImageLoader(this, R.drawable.news_small_default);
		initViews();
		new FetchListTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Reopens the scanner with "comf" set to 1 instead of simply finishing. The back key takes the
	 * same path in onKeyDown, so both ways out land on CaptureActivity.
	 */
	public void page_detail_goback(View v) {
		Intent intent = new Intent(BatchScanListActivity.this,
				CaptureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("comf", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private TextView titleView;

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		listView = (XListView) findViewById(R.id.ii_my_query_list_xlt);
		// Both pull gestures are turned off; the whole list comes from the single fetch started in
		// onCreate.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		adapter = new ScanListAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		titleView.setText("批量扫描结果");

		// Row taps are handled by the click listener that each row view gets in getView, not here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("批量扫描结果列表");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("批量扫描结果列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on; any key press still returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(BatchScanListActivity.this,
					CaptureActivity.class);
			Bundle b = new Bundle();
			b.putInt("comf", 1);
			intent.putExtras(b);
			startActivity(intent);
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled and requestCode is not checked, so any child activity
		// returning OK with a "code" extra removes the matching row.
		switch (resultCode) {
		case Activity.RESULT_OK:
			String selectedBarcode = data.getExtras().getString("code");
			List<ScannerMoreInfo> datas = adapter.getItems();
			if (!TextUtils.isEmpty(selectedBarcode) && datas != null) {
				ScannerMoreInfo toBeRemoved = null;
				// The loop keeps the last row whose barcode matches, and only that one is removed;
				// if barcode "A" appears twice, one "A" row stays. With no match, the list is
				// still redrawn unchanged.
				for (ScannerMoreInfo info : datas) {
					if (selectedBarcode.equals(info.getBarcode())) {
						toBeRemoved = info;
					}
				}
				if (toBeRemoved != null) {
					datas.remove(toBeRemoved);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}

	}

	/**
	 * getItems hands out the adapter's own list, so onActivityResult edits the same list the views
	 * are built from and then only needs notifyDataSetChanged.
	 */
	private class ScanListAdapter extends BaseAdapter {
		List<ScannerMoreInfo> items = new ArrayList<ScannerMoreInfo>();

		private Context context;

		public ScanListAdapter(Context context) {
			this.context = context;
		}

		public List<ScannerMoreInfo> getItems() {
			return items;
		}

		public void addItems(List<ScannerMoreInfo> morelist) {
			items.addAll(morelist);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ItemViewHolder {
			public TextView titleView;
			public TextView rangeView;
			public SmartImageView coverImage;
			public ImageView companyIcon;
			public ImageView productIcon;
			public ImageView validIcon;
			public Button addButton;
			public View imagesLayout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ScannerMoreInfo info = items.get(position);
			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.batchscanlist_sucessitem, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tilte_item_listview);
				holder.rangeView = (TextView) convertView
						.findViewById(R.id.range_item_listview);
				holder.coverImage = (SmartImageView) convertView
						.findViewById(R.id.xiaofeijingshi);
				holder.companyIcon = (ImageView) convertView
						.findViewById(R.id.iv_company);
				holder.productIcon = (ImageView) convertView
						.findViewById(R.id.iv_product);
				holder.validIcon = (ImageView) convertView
						.findViewById(R.id.iv_isTrue);
				holder.addButton = (Button) convertView
						.findViewById(R.id.btn_add);
				holder.imagesLayout = convertView.findViewById(R.id.ll_images);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// Even positions get white1 and odd positions get gray2, giving stripes. The colour is
			// set on every call because a recycled view keeps the colour of its previous position.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.gray2));

			}
			imageLoader.display(AppConstants.imageBaseUrl
					+ info.getProductImage(), holder.coverImage);
			// Each icon is set in both branches so that a recycled row never keeps the icon of its
			// earlier item.
			if (info.getUnsafeQualityCount() > 0) {
				holder.productIcon.setImageResource(R.drawable.tanhao);
			} else {
				holder.productIcon.setImageResource(R.drawable.safe_token);
			}

			if (info.getUnsafeIdentifyCount() > 0) {
				holder.validIcon.setImageResource(R.drawable.tanhao);
			} else {
				holder.validIcon.setImageResource(R.drawable.safe_token);
			}

			// The company icon is safe only when both the license count and isValid are above
			// zero. A licenseCount of 2 with isValid 0 shows the warning, as does a licenseCount
			// of 0 whatever isValid is.
			if (info.getLicenseCount() > 0) {
				if (info.getIsValid() > 0) {
					holder.companyIcon.setImageResource(R.drawable.safe_token);
				} else {
					holder.companyIcon.setImageResource(R.drawable.tanhao);
				}
			} else {
				holder.companyIcon.setImageResource(R.drawable.tanhao);
			}

			// A positive id marks a product the server knows: its name is the title, the barcode
			// goes below and the icons show. Otherwise the barcode becomes the title, the icons
			// are hidden and the add button appears.
			if (info.getId() > 0) {
				holder.addButton.setVisibility(View.GONE);
				holder.imagesLayout.setVisibility(View.VISIBLE);
				holder.titleView.setText(info.getName());
				holder.rangeView.setText("条码：" + info.getBarcode());
			} else {
				holder.addButton.setVisibility(View.VISIBLE);
				holder.imagesLayout.setVisibility(View.GONE);
				holder.titleView.setText("条码：" + info.getBarcode());
				holder.rangeView.setText("暂无商品信息");
			}

			// Listeners are reattached on every call so they capture this position's info;
			// otherwise a recycled view would act on the item it showed before.
			holder.addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SubmitCommodityActivity.start((Activity) context,
							info.getBarcode(), info.getId() + "", 2);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The extras carry the same counts that drove the icons, so the detail screen
					// can show the same status. The intent is built on every tap but only started
					// when the id is positive, so rows without a product do nothing.
					Bundle bundle = new Bundle();
					bundle.putString("code", info.getBarcode());
					bundle.putString("source", "2");
					bundle.putInt("zzcount", info.getLicenseCount());
					bundle.putInt("zlcount", info.getUnsafeQualityCount());
					bundle.putInt("zwcount", info.getUnsafeIdentifyCount());
					bundle.putInt("isvalid", info.getIsValid());
					Intent intent = new Intent(BatchScanListActivity.this,
							SaomiaoHegeActivity.class);
					intent.putExtras(bundle);
					if (info.getId() > 0) {
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}

	class FetchListTask extends AsyncTask<Void, Integer, String> {
		@Override
		protected String doInBackground(Void... params) {
			return fetchList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		protected String fetchList(Void... params) {
			// The barcodes string goes into the query verbatim, without URL encoding, and the
			// query rides on the URL of the POST.
			String params1 = "?barcodes=" + barcodes + "&deviceId="
					+ app.getAppDeviceId();
			String url = AppConstants.apiBaseUrlSecondary
					+ "/batchScanCommodity.do" + params1;
			return HttpHelper.post(url, null, null);
		}

		protected void showResult(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			Log.i("批量扫描列表", "" + result);
			// A null or empty response leaves the list unchanged, and a parse that yields null or
			// no items adds nothing. Otherwise the items are appended after any rows already
			// present.
			if (result != null && !"".equals(result)) {
				// strip the enclosing first and last characters before parsing
				String temp = result.substring(1, result.length() - 1);
				ArrayList<ScannerMoreInfo> items = ResponseParser.getInstance()
						.parseScannerMoreInfoList(temp);
				if (items != null && items.size() != 0) {
					adapter.addItems(items);
				}
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
