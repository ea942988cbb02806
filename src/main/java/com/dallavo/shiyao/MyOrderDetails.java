/*
 * Pages through the user's exchanged goods orders, ten rows per request, and lets orders with
 * status "5" be deleted by long press. loadOrders builds a URL for the current page and runs
 * DataRequester.loadOrderList on a background task. onResult posts message 1 with the page held in
 * pageItems, or message 2 when the page is empty. OrderHandler appends each page to orders, the
 * list the adapter displays, and switches load-more on or off; onLoadMore advances page and
 * reloads. A confirmed delete runs DeleteOrderTask, which records the row index in
 * pendingDeletePosition and sends a GET. If the reply reports status "0", it posts message 0 so
 * the handler removes that row.
 */
package com.dallavo.shiyao;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.MyOrderDetailsAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.MyOrderDetailBean;
import com.dallavo.callback.MyOrderDetailCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.http.HttpHelper;
import com.dallavo.util.ShareHelper;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MyOrderDetails extends SplashActivity2 implements
		MyOrderDetailCallback, XListView.IXListViewListener {

	private XListView listView;
	private Application app;
	private DataRequester ordersFetcher;
	/**
	 * pageItems carries the latest page from onResult to the handler. orders accumulates every
	 * page and is the adapter's backing list, so it must stay the same instance.
	 */
	private List<MyOrderDetailBean> pageItems, orders = new ArrayList<MyOrderDetailBean>();
	private MyOrderDetailsAdapter adapter;
	private Application appContext;
	private String logTag = "ShiYao";
	private TextView titleText;
	private LinearLayout progressBar;
	/**
	 * The page number is 1-based and only grows, through onLoadMore.
	 */
	private int page = 1;
	private String requestUrl;
	private Dialog deleteDialog;
	/**
	 * -1 means no delete is pending. requestDelete sets it on a background thread; the handler's
	 * case 0 reads it and resets it.
	 */
	private int pendingDeletePosition = -1;

	/**
	 * The handler is static and holds the activity only through a WeakReference, so queued
	 * messages do not keep a strong reference to it.
	 */
	private static class OrderHandler extends Handler {
		private WeakReference<MyOrderDetails> outerRef;

		OrderHandler(MyOrderDetails outer) {
			outerRef = new WeakReference<MyOrderDetails>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			MyOrderDetails outer = outerRef.get();
			switch (msg.what) {
			case 0:
				// A row is removed only if an index was recorded. The reset afterwards stops a
				// repeated message 0 from removing another row.
				if (outer.pendingDeletePosition != -1) {
					outer.orders.remove(outer.pendingDeletePosition);
					outer.adapter.notifyDataSetChanged();
				}
				outer.pendingDeletePosition = -1;
				break;
			case 1:// 获取到集合，更新UI，通知数据满可以加载更多。
				outer.listView.setPullLoadEnable(true);
				outer.progressBar.setVisibility(View.GONE);
				outer.listView.stopLoadMore();
				outer.orders.addAll(outer.pageItems);
				outer.adapter.notifyDataSetChanged();
				// The request asks for rows=10, so a shorter page is treated as the last one. For
				// example, 7 items disables load-more; exactly 10 keeps it on, and if the next
				// request comes back empty, case 2 handles it.
				if (outer.pageItems.size() < 10) {
					outer.listView.setPullLoadEnable(false);
				}
				break;
			case 2:// 没有更多数据，关闭加载更多功能。
				outer.progressBar.setVisibility(View.GONE);
				ToastUtils.showToast(outer.appContext, "没有更多订单信息");
				outer.listView.stopLoadMore();
				outer.listView.setPullLoadEnable(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The handler is created during construction on the main thread, so its cases update views on
	 * that thread.
	 */
	private Handler handler = new OrderHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		appContext = (Application) getApplication();

		initViews();
	}

	// 返回键的点击事件
	public void page_detail_goback(View view) {
		this.finish();
	}

	private void initViews() {
		app = (Application) getApplicationContext();
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText(getResources().getString(R.string.wodeshangpin));
		listView = (XListView) findViewById(R.id.lst_my_order_details);
		progressBar = (LinearLayout) findViewById(R.id.ll_order_progressBar1);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		progressBar.setVisibility(View.VISIBLE);

		// The adapter is bound to orders before the first load, so the handler's addAll followed
		// by notifyDataSetChanged is enough to show each page.
		adapter = new MyOrderDetailsAdapter(this, orders);
		listView.setAdapter(adapter);
		loadOrders();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (orders != null) {
					// The list position is shifted down by one to index orders. Only status "5"
					// opens the delete dialog, and true is returned either way, so every long
					// press is consumed.
					if ("5".equals(orders.get(position - 1).getOrderStatus())) {
						deleteDialog = ShareHelper.createDialog(
								MyOrderDetails.this,
								R.layout.il_delete_dialog_view,
								new ShareHelper.ViewCallback() {
									@Override
									public void onViewReady(View view) {
										View button1 = view
												.findViewById(R.id.button1);
										View button2 = view
												.findViewById(R.id.button2);
										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The pending index is cleared here; requestDelete
												// sets it again once the task starts.
												pendingDeletePosition = -1;
												// 删除订单
												orders.get(position - 1)
														.getOrderId();
												// type=2 and the orderId of the pressed row identify
												// the order to delete.
												String url = AppConstants.deleteOrderUrl
														+ "type=2&deviceId="
														+ app.getAppDeviceId()
														+ "&token="
														+ app.getToken()
														+ "&orderId="
														+ orders.get(
																position - 1)
																.getOrderId();
												// The row index travels as the second string and is
												// parsed back in requestDelete. This task uses the
												// default execute, while page loads use a new cached
												// pool.
												new DeleteOrderTask()
														.execute(new String[] { url, ""
																+ (position - 1) });
												deleteDialog.dismiss();
											}
										});
										button2.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												deleteDialog.dismiss();
											}
										});
									}
								});
					}
				}
				return true;

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单列表页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单列表页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * 加载商品列表
	 */
	private void loadOrders() {
		ordersFetcher = new DataRequester(MyOrderDetails.this, this);
		// rows=10 must match the size threshold checked in the handler's case 1.
		requestUrl = AppConstants.myExchangeGoodsByTypeUrl + "deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken()
				+ "&rows=10&page=" + page + "&type=2";
		new OrdersLoadTask().executeOnExecutor(Executors.newCachedThreadPool(),
				requestUrl, "1");
	}

	@Override
	public void onResult(Context context, List<MyOrderDetailBean> beans,
			int step) {
		Message message = new Message();
		// A null or empty list maps to message 2, which shows the no-more toast and turns off
		// load-more.
		if (beans != null && beans.size() != 0) {
			// pageItems is assigned before the message is sent, so the handler reads this page.
			pageItems = beans;
			message.what = 1;
		} else {
			message.what = 2;
		}
		handler.sendMessage(message);
	}

	/**
	 * 加载数据访问网络的Task
	 * 
	 */
	public class OrdersLoadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchOrders(params);
		}

		protected String fetchOrders(Object... params) {
			String url = (String) params[0];
			int step = Integer.parseInt((String) params[1]);
			switch (step) {
			case 1:
				try {
					ordersFetcher.loadOrderList(url, step);
				} catch (Exception e) {
					e.getStackTrace();
				}
				break;
			}
			return null;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and is not rolled back if the request yields
		// nothing.
		page++;
		loadOrders();
	}

	class DeleteOrderTask extends AsyncTask {

		@Override
		protected String doInBackground(Object[] params) {
			// execute was given a String[] as its varargs, so params is that same array and the
			// cast succeeds.
			return requestDelete((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the main thread, so the progress bar can be touched here.
			handleDeleteResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		protected String requestDelete(String... params) {
			// The index is recorded before the request, so the handler already knows which row to
			// remove when status "0" arrives.
			pendingDeletePosition = Integer.parseInt(params[1]);
			return HttpHelper.get(params[0], null, null);
		}

		protected void handleDeleteResult(String result) {
			super.onPostExecute(result);
			Log.i("info", "----result:" + result);
			progressBar.setVisibility(View.GONE);
			// A null or empty reply returns without posting anything, leaving
			// pendingDeletePosition set.
			if (TextUtils.isEmpty(result) || result.length() == 0)
				return;
			try {
				// The first and last characters are dropped before parsing; for example, a reply
				// of [{"status":"0"}] becomes {"status":"0"}. Any parse failure, such as a
				// two-character reply, lands in the catch.
				if (new JSONObject(result.substring(1, result.length() - 1))
						.has("status")
						&& TextUtils.equals(
								new JSONObject(result.substring(1,
										result.length() - 1)).getString("status"),
								"0")) {
					// Only status "0" posts message 0; any other status leaves the list unchanged.
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
