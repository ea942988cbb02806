/*
 * Shows the user's saved items in a paged list, loads pages and deletes selected items through
 * DataRequester on background AsyncTasks, and handles each result as a Handler message. loadPage
 * builds a URL for the current page and starts CollectRequestTask. The requester then calls one of
 * the two onResult callbacks. These store the results in a field and post message 12, 13 or 14.
 * The handler turns list results into CollectListInfo rows and either replaces or extends the
 * adapter's static item list. Edit mode is a static flag that getView reads, and checked rows are
 * kept in the static selectedItems map keyed by row position. The delete button turns the checked
 * rows into a comma-joined id list and sends it after the user confirms.
 */
package com.dallavo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.CollectInfoBean;
import com.dallavo.bean.CollectListInfo;
import com.dallavo.callback.CollectInfoCallback;
import com.dallavo.callback.CollectDeleteCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.shiyao.baixingjubao_detail_activity;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * 我的收藏
 */
public class CollectListActivity extends SplashActivity2 implements View.OnClickListener, CollectInfoCallback, CollectDeleteCallback, XListView.XListViewListener {

	/**
	 * Read by CollectAdapter.getView to choose between checkbox rows and click-to-open rows; set
	 * to false in onResume, on cancel and when the list becomes empty.
	 */
	public static boolean editMode = false;

	private TextView titleView;
	private LinearLayout loadingLayout;
	private LinearLayout modifyLayout;
	private LinearLayout emptyLayout;
	private Button deleteButton;
	private Button cancelButton;
	private Button editButton;

	private DataRequester requester;
	/**
	 * Kept static so the static adapter's click listener can start detail screens.
	 */
	private static Context activityContext;
	private Application app;
	private List<CollectInfoBean> queryResults;
	private List<String> deleteResults;
	private List<CollectListInfo> newItems;
	/**
	 * Comma-joined ids to delete; emptied on successful delete, on dialog cancel and before each
	 * new selection.
	 */
	private String pendingIds = "";
	private static XListView listView;
	public static CollectAdapter adapter;

	private String lastRefreshTime = null;
	/**
	 * Cleared by message 3 at the start of every load and set again only when a full page arrives;
	 * the checkbox listener checks for all-selected only while it is false.
	 */
	protected static boolean hasMorePages = true;
	/**
	 * One-based page sent as the page parameter; onLoadMore increments it, refresh and the
	 * post-delete reload reset it to 1, and message 12 uses it to choose between replacing and
	 * appending.
	 */
	private int pageIndex = 1;
	public static Handler handler;
	protected ArrayList<String> selectedIds;
	protected String currentId;
	public static Map<Integer, Boolean> itemCheckStates;
	/**
	 * Keys are adapter row positions and values say whether that row is checked, so entries become
	 * stale once rows are removed and the map is cleared after a delete.
	 */
	public static Map<Integer, Boolean> selectedItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_collectlist);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("我的收藏");
		app = (Application) CollectListActivity.this.getApplicationContext();
		activityContext = this;
		// initListView creates the handler and adapter and posts the first load; handler messages
		// run only after onCreate returns, and by then initViews has bound the buttons that
		// message 4 uses.
		initListView();
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void initViews() {
		editButton = (Button) findViewById(R.id.change_bt);
		editButton.setText("编辑");
		editButton.setBackground(null);
		editButton.setVisibility(View.VISIBLE);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		modifyLayout = (LinearLayout) findViewById(R.id.ll_modify_collect);
	}

	/**
	 * Stops both list indicators and shows the time stored by the previous call, then stores the
	 * current time for the next call; on the first call both are the current time, so a refresh at
	 * 10:00 and one at 10:05 shows 10:00 the second time.
	 */
	private void finishRefresh() {
		CollectListActivity.listView.stopRefresh();
		CollectListActivity.listView.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (lastRefreshTime == null) {
			lastRefreshTime = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
		}
		CollectListActivity.listView.setRefreshTime(lastRefreshTime);
		lastRefreshTime = dateFormat.format(new java.util.Date(System
				.currentTimeMillis()));
	}

	private void initListView() {
		// Created in onCreate on the main thread, so every message below is handled on the UI
		// thread, including those posted from the request callbacks.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					loadingLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					CollectListActivity.adapter.notifyDataSetChanged();
					break;
				// Ends paging: hides the placeholders, tells the user there is no more data and
				// turns off load-more.
				case 1:
					try {
						loadingLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					} catch (Exception e) {
					}
					Toast.makeText(CollectListActivity.this, "没有更多数据啦^.^", Toast.LENGTH_SHORT).show();
					CollectListActivity.listView.stopLoadMore();
					CollectListActivity.listView.setPullLoadEnable(false);
					break;
				case 2:
					CollectListActivity.adapter.notifyDataSetChanged();
					finishRefresh();
					break;
				// Posted at the start of every load: shows the loader, disables load-more and
				// marks that no more pages are known until a full page arrives.
				case 3:
					loadingLayout.setVisibility(View.VISIBLE);
					CollectListActivity.listView.setPullLoadEnable(false);
					CollectListActivity.hasMorePages = false;
					break;
				// When the adapter has no rows, leaves edit mode, hides the edit controls and
				// shows the empty placeholder instead of the list.
				case 4:
					loadingLayout.setVisibility(View.GONE);
					if (adapter.getCount() <= 0) {
						editMode = false;
						modifyLayout.setVisibility(View.GONE);
						editButton.setVisibility(View.INVISIBLE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 7: // 删除收藏成功
					// 只做删除当前页的操作
					for (int i = 0; i < CollectListActivity.adapter.items.size(); i++) {
						if (CollectListActivity.adapter.items.get(i).isDelete()) {
							CollectListActivity.adapter.items.remove(i);
							i--;
						}
					}
					selectedItems.clear();
					// 做删除之后的重新加载操作
					if (CollectListActivity.adapter.items.size() < 10) {
						pageIndex = 1;
						loadPage();
					} else {
						CollectListActivity.adapter.notifyDataSetChanged();
					}
					break;
				case 9:
					CollectListActivity.listView.setPullLoadEnable(true);
					break;
				// The status of the first bean decides the outcome: "2" opens Login and closes
				// this screen, "1" and "-1" show error toasts, and "0" means the list is usable.
				case 12:
					loadingLayout.setVisibility(View.GONE);
					if (queryResults != null) {
						CollectInfoBean infoBean = queryResults.get(0);
						String status = infoBean.getStatus();
						if ("2".equals(status)) {
							Intent intent = new Intent(CollectListActivity.this,
									Login.class);
							startActivity(intent);
							finish();
						} else if ("1".equals(status)) {
							Toast.makeText(CollectListActivity.this, "参数错误！", Toast.LENGTH_SHORT)
									.show();

						} else if ("-1".equals(status)) {
							Toast.makeText(CollectListActivity.this, "服务器或网络错误！", Toast.LENGTH_SHORT)
									.show();

						} else if ("0".equals(status)) {
							// A single bean with an empty id counts as an empty result and goes to
							// the empty-list handling.
							if (queryResults.size() <= 1 && TextUtils.isEmpty(infoBean.getId())) {
								handler.sendEmptyMessage(4);
							} else {
								// 判断消息数量
								if (queryResults.size() == AppConstants.defaultPageSize) {
									handler.sendEmptyMessage(9);
									hasMorePages = true;
								}
								// Copies each result bean's fields into a display row.
								newItems = new ArrayList<CollectListInfo>();
								for (int i = 0; i < queryResults.size(); i++) {
									CollectInfoBean _infoBean = queryResults.get(i);
									CollectListInfo item = new CollectListInfo();
									item.setCategory(_infoBean.getCategory());
									item.setCreatTime(_infoBean.getCreatetime());
									item.setGuid(_infoBean.getGuid());
									item.setId(_infoBean.getId());
									item.setRowId(_infoBean.getRowId());
									item.setRowTitle(_infoBean.getRowTitle());
									item.setType(_infoBean.getType());
									item.setImageUrl(_infoBean.getImageUrl());
									item.setUrl(_infoBean.getUrl());
									newItems.add(item);
								}

								// 判断是否为第一页，是：替换掉原来的列表，否：加到原来列表后面
								if (pageIndex > 1) {
									adapter.appendItems(newItems);
								} else {
									adapter.setItems(newItems);
								}

								if (adapter.items.size() == 0) {
									handler.sendEmptyMessage(4);
								}

								handler.sendEmptyMessage(0);
								CollectListActivity.adapter.notifyDataSetChanged();
								finishRefresh();
							}
						}
					}
					break;
				// Failure of either request type ends up here.
				case 13:
					loadingLayout.setVisibility(View.GONE);
					ToastUtils.showToast(CollectListActivity.this, "加载数据失败");
					break;
				// The first returned string is the status code; "0" keeps edit mode on so the
				// remaining rows keep their checkboxes, then message 7 removes the deleted rows.
				case 14:
					if (deleteResults != null) {
						String isDeleteSuccess = deleteResults.get(0);
						if (isDeleteSuccess.equals("0")) {
							pendingIds = "";
							Toast.makeText(CollectListActivity.this, "删除收藏成功！", Toast.LENGTH_SHORT)
									.show();
							editMode = true;
							handler.sendEmptyMessage(7);
						} else if (isDeleteSuccess.equals("1")) {
							Toast.makeText(CollectListActivity.this, "参数错误！", Toast.LENGTH_SHORT)
									.show();
						} else if (isDeleteSuccess.equals("-1")) {
							Toast.makeText(CollectListActivity.this,
									"服务器或网络错误！", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		};

		loadingLayout = (LinearLayout) findViewById(R.id.ii_my_query_list_ll);
		emptyLayout = (LinearLayout) findViewById(R.id.ii_my_collect_list_ll2);
		listView = (XListView) findViewById(R.id.ii_my_query_list_xlt);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(true);
		listView.setDivider(getResources().getDrawable(
				R.drawable.listviewdivider15dp));
		listView.setDividerHeight(1);
		itemCheckStates = new HashMap<Integer, Boolean>();
		selectedItems = new HashMap<Integer, Boolean>();
		adapter = new CollectAdapter(CollectListActivity.this, null);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		loadPage();
	}

	/**
	 * Sends the ids in pendingIds with the device id and token; request type "2" makes
	 * CollectRequestTask call requestDeleteCollect, and the reply arrives in the string onResult
	 * callback.
	 */
	private void deleteSelected() {
		requester = new DataRequester(CollectListActivity.this, null,
				CollectListActivity.this);
		String url = AppConstants.deleteMultiCollectUrl + "deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken() + "&ids="
				+ pendingIds;
		Log.i("shiyao", "deviceId :" + app.getAppDeviceId());
		Log.i("shiyao", "questionnaireDetailAnswerIds :" + pendingIds);
		// The task reads requester from the field, so the field must be assigned before execution
		// starts; each call starts its own cached thread pool.
		new CollectRequestTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, "2"); // 2 表示删除多条收藏
	}

	/**
	 * Requests page pageIndex with defaultPageSize rows. Message 3 is posted first, so the loader
	 * shows and load-more stays off until the result is handled.
	 */
	private void loadPage() {
		String pageSize = "" + AppConstants.defaultPageSize;
		handler.sendEmptyMessage(3);
		requester = new DataRequester(CollectListActivity.this,
				CollectListActivity.this);
		String url = AppConstants.collectListUrl + "?deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken() + "&page="
				+ pageIndex + "&rows=" + pageSize;

		new CollectRequestTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, "1"); // 1 表示加载收藏列表
	}

	/**
	 * Handles list replies (request type 1): on success (result type 1) stores the beans for
	 * message 12, on failure (result type 2) posts 13; no view is touched here.
	 */
	@Override
	public void onResult(Context context, CollectInfoBean infoBean,
			List<CollectInfoBean> results, int requestType, int resultType) {
		if (requestType == 1 && resultType == 1) {
			queryResults = results;
			Message message = new Message();
			message.what = 12;
			handler.sendMessage(message);
		}
		if (requestType == 1 && resultType == 2) {
			Message message = new Message();
			message.what = 13;
			handler.sendMessage(message);
		}
	}

	/**
	 * Same pattern for delete replies (request type 2): success stores the strings for message 14,
	 * failure posts 13.
	 */
	@Override
	public void onResult(Context context, String string, List<String> results,
			int requestType, int resultType) {
		if (requestType == 2 && resultType == 1) {
			deleteResults = results;
			Message message = new Message();
			message.what = 14;
			handler.sendMessage(message);
		}
		if (requestType == 2 && resultType == 2) {
			Message message = new Message();
			message.what = 13;
			handler.sendMessage(message);
		}
	}

	/**
	 * The item list is static, so the activity's handler and delete code reach it as
	 * CollectAdapter.items; when built with null, getCount reports 0 until setItems runs.
	 */
	public static class CollectAdapter extends BaseAdapter {
		public static List<CollectListInfo> items;
		Context context;
		LayoutInflater inflater;

		public CollectAdapter(Context context, ArrayList<CollectListInfo> items) {
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CollectAdapter.items = items;
		}

		/**
		 * If the map does not cover every row, it is rebuilt with an entry for each row; otherwise
		 * the existing entries are updated in place. For example, with 5 rows and 2 checked the
		 * map size 2 differs from 5, so all 5 entries are rewritten.
		 */
		public void setAllChecked(boolean ischecked) {
			if (selectedItems.size() != getCount()) {
				selectedItems.clear();
				for (int i = 0; i < getCount(); i++) {
					CollectAdapter.items.get(i).setDelete(ischecked);
					selectedItems.put(i, ischecked);
				}
				notifyDataSetChanged();
			} else {
				Set<Map.Entry<Integer, Boolean>> set = selectedItems.entrySet();
				if (set != null) {
					for (Map.Entry<Integer, Boolean> entry : set) {
						items.get(entry.getKey()).setDelete(ischecked);
						entry.setValue(ischecked);
					}
				}
				notifyDataSetChanged();
			}
		}

		public void setItems(List<CollectListInfo> newItems) {
			items = newItems;
		}

		/**
		 * Adds to the existing list, so a page-1 setItems must have run first.
		 */
		public void appendItems(List<CollectListInfo> newItems) {
			if (newItems != null) {
				items.addAll(newItems);
			}
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return items != null ? items.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (editMode) {
				view = inflater.inflate(R.layout.il_my_collect_list_item, null);
				final TextView collectTitle = (TextView) view
						.findViewById(R.id.ii_my_collect_list_item_tv1);
				final TextView collectTime = (TextView) view
						.findViewById(R.id.ii_my_collect_list_item_tv2);
				final CheckBox deleteCB = (CheckBox) view
						.findViewById(R.id.ii_my_collect_list_item_cb);
				CollectListInfo item = items.get(position);
				collectTitle.setText(item.getRowTitle());
				collectTime.setText(item.getCreatTime());
				deleteCB.setVisibility(View.VISIBLE);
				// The checkbox id is set to the row position so the listener below can find both
				// the item and its map entry.
				deleteCB.setId(position);
				// Restores the checked state saved for this position, since every row is inflated
				// fresh.
				Set<Map.Entry<Integer, Boolean>> set = selectedItems.entrySet();
				if (set != null) {
					for (Map.Entry<Integer, Boolean> entry : set) {
						int key = entry.getKey();
						Boolean value = entry.getValue();
						if (deleteCB.getId() == key) {
							deleteCB.setChecked(value);
						}
					}
				}

				// Records the new state on the item and in the map; once every row has an entry
				// and no more pages are expected, posts 16 if all are checked and 15 otherwise.
				deleteCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CollectAdapter.items.get(buttonView.getId()).setDelete(
								isChecked);
						selectedItems.put(buttonView.getId(), isChecked);
						if (selectedItems.size() == getCount()) {
							if (!hasMorePages) {
								boolean ischecked = true;
								Set<Map.Entry<Integer, Boolean>> set = selectedItems
										.entrySet();
								if (set != null) {
									for (java.util.Map.Entry<Integer, Boolean> entry : set) {
										if (!entry.getValue()) {
											ischecked = false;
											break;
										}
									}
									if (ischecked) {
										handler.sendEmptyMessage(16);
									} else {
										handler.sendEmptyMessage(15);
									}
								}
							}
						}
					}
				});
				// Tapping anywhere on the row toggles its checkbox, which runs the listener above.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (deleteCB.getId() == position) {
							boolean isChecked = deleteCB.isChecked();
							if (isChecked) {
								deleteCB.setChecked(false);
							} else {
								deleteCB.setChecked(true);
							}
						}
					}
				});
			} else {
				view = inflater.inflate(R.layout.il_my_collect_list_item, null);
				final TextView collectTitle = (TextView) view
						.findViewById(R.id.ii_my_collect_list_item_tv1);
				final TextView collectTime = (TextView) view
						.findViewById(R.id.ii_my_collect_list_item_tv2);
				final CheckBox deleteCB = (CheckBox) view
						.findViewById(R.id.ii_my_collect_list_item_cb);
				CollectListInfo item = items.get(position);
				collectTitle.setText(item.getRowTitle());
				collectTime.setText(item.getCreatTime());

				// In normal mode every getView call installs the list's item-click listener again,
				// replacing the previous one.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item index is the click position minus one, so the first adapter row
						// corresponds to click position 1.
						String url = items.get(position - 1).getUrl();
						String title = items.get(position - 1).getRowTitle();
						String typeId = items.get(position - 1).getType();
						String surveyId = items.get(position - 1).getRowId();
						String category = items.get(position - 1).getCategory();
						String guid = items.get(position-1).getGuid();
						
						String imageUrl = items.get(position-1).getImageUrl();
						
						Log.i("shiyao", "typeId : " + typeId);

						// 按收藏类型跳转到对应的详情页
						if (Integer.valueOf(typeId) == 0) {
							Toast.makeText(activityContext, "服务器错误", Toast.LENGTH_LONG)
									.show();
						} else {
							if (Integer.valueOf(typeId) == 3) {
								Intent intent = new Intent(activityContext,
										ZLGongGaoDetail_XJ.class);
								Bundle b = new Bundle();
								b.putString("guid", guid);
								b.putString("title",title.substring(5));
								b.putString("imagepath", imageUrl);
								b.putString("id", surveyId);
								intent.putExtras(b);
								activityContext.startActivity(intent);
							}
							if (Integer.valueOf(typeId) == 2) {
								Intent intent = new Intent(activityContext,
										activity_yu_detial_page.class);
								Bundle b = new Bundle();
								b.putString("url", url);
								b.putString("title", title);
								b.putString("imagepath", imageUrl);
								b.putString("id", surveyId);
								b.putString("urlId", guid);
								b.putString("category", category);
								intent.putExtras(b);
								activityContext.startActivity(intent);
							}
							
							if (Integer.valueOf(typeId) == 5) {
								Intent intent = new Intent(activityContext,
										baixingjubao_detail_activity.class);
								Bundle b = new Bundle();
								b.putString("id", surveyId);
								b.putString("category", category);
								b.putString("imagepath", imageUrl);
								b.putString("userNamePhoto", "");

								intent.putExtras(b);
								activityContext.startActivity(intent);

							}
							
						}
					}
				});
			}

			return view;
		}

	}

	@Override
	public void onResume() {
		// Editing is reset on every return to this screen, so it always resumes in browsing mode.
		MobclickAgent.onPageStart("我的收藏");
		MobclickAgent.onResume(this); // 统计时长
		try {
			editMode = false;
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的收藏");
		MobclickAgent.onPause(this);

	}

	/**
	 * params[0] is the URL and params[1] the request type as a string ("1" list, "2" delete);
	 * results come back through the requester's callbacks, not the return value.
	 */
	public class CollectRequestTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return executeRequest(params);
		}

		protected String executeRequest(Object... params) {
			String url = (String) params[0];
			String type = (String) params[1];
			int convertType = Integer.parseInt(type);
			if (convertType == 1) {
				requester.requestCollectList(url, convertType, null, null);
			} else if (convertType == 2) {
				requester.requestDeleteCollect(url, convertType, null, null);
			}
			return null;
		}
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1 so message 12 replaces the list.
		pageIndex = 1;
		loadPage();
	}

	@Override
	public void onLoadMore() {
		// After page 1 this requests page 2, which message 12 appends to the current rows.
		pageIndex++;
		loadPage();
	}

	public void page_detail_goback(View v) {
		// Closes the screen.
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Leaves edit mode, unchecks every row, and redraws through message 0 so rows are inflated
		// without checkboxes.
		case R.id.btn_cancel:
			editMode = false;
			modifyLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			adapter.setAllChecked(false);
			handler.sendEmptyMessage(0);
			break;
		// Gathers the ids of rows whose map value is true and then asks for confirmation; if
		// nothing is checked, only a toast is shown.
		case R.id.btn_delete:
			pendingIds = "";
			selectedIds = new ArrayList<String>();
			Set<Map.Entry<Integer, Boolean>> set = selectedItems.entrySet();
			if (set != null) {
				for (java.util.Map.Entry<Integer, Boolean> entry : set) {
					int key = entry.getKey();
					boolean value = entry.getValue();
					if (value) {
						String id = CollectAdapter.items.get(key).getId();
						selectedIds.add(id);
					}
				}
			}
			// Joins the ids with commas and no trailing comma: ids 4, 9 and 12 give "4,9,12", and
			// a single id 7 gives "7".
			for (int i = 0; i < selectedIds.size(); i++) {
				currentId = "" + selectedIds.get(i);
				if (i < selectedIds.size() - 1) {
					pendingIds = pendingIds + currentId + ",";
				}
				if (i == selectedIds.size() - 1) {
					pendingIds = pendingIds + selectedIds.get(selectedIds.size() - 1);
				}
			}
			if (pendingIds.length() == 0) {
				Toast.makeText(CollectListActivity.this, "请选择要删除的内容", Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CollectListActivity.this);
				builder.setTitle("确定要删除所选的信息吗？");
				// Back dismisses the dialog; returning false still lets the default key handling
				// run.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
						return false;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pendingIds = "";
						dialog.dismiss();
					}
				});
				builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// pendingIds is checked again because the negative button clears it.
						if (pendingIds.length() == 0) {
							Toast.makeText(CollectListActivity.this, "请选择要删除的内容", Toast.LENGTH_SHORT)
									.show();
						} else {
							deleteSelected();
							dialog.dismiss();
						}
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		// Enters edit mode and redraws through message 0, so getView inflates rows with
		// checkboxes; the edit button hides and the delete/cancel bar appears.
		case R.id.change_bt:
			editButton.setVisibility(View.INVISIBLE);
			modifyLayout.setVisibility(View.VISIBLE);
			editMode = true;
			handler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}
}
