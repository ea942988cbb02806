/*
 * Lists the comments on one item, whose id and type come from Intent extras, and lets the user
 * post a comment or praise the item or a single comment. Every request runs in a CommentTask,
 * which passes a URL and a numeric code to DataRequester: 1 fetches a page, 2 posts a comment, 3
 * praises. DataRequester reports back through one of the two onResult methods. Those methods store
 * the result in a field and post a message code to handler, which updates the views on the main
 * thread. The adapter and the praise-count update share the items list. initViews has to run
 * before loadComments, because it sets application and itemId, which the URLs use.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.CommentListItemBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.ActionCallback;
import com.dallavo.callback.CommentListCallback;
import com.dallavo.callback.StatuesCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.util.ImageLoader2;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InfoCommentListActivity extends SplashActivity2 implements
		View.OnClickListener, CommentListCallback, StatuesCallback {
	private ImageView underlineView;
	private EditText commentEdit;
	private Button commentButton;

	private StatuesBean statusBean;

	private DataRequester commentService;
	private Application application;

	/**
	 * Page number added to the end of commentUrl. Load-more raises it by one, and a successful
	 * comment post sets it back to 1.
	 */
	private int pageNo = 1;

	/**
	 * Row whose praise is pending; -1 means the praise or post is for the item itself, so handler
	 * bumps no row count.
	 */
	private int selectedPosition = -1;

	/**
	 * Format template: %s takes a row id, and the type value goes after the trailing "&type=".
	 */
	public String itemActionUrl;

	private String itemId;
	private String type;
	private MyListView listView;
	private CommentAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * Most recent page delivered by onResult.
	 */
	private List<CommentListItemBean> comments = new ArrayList<CommentListItemBean>();
	/**
	 * The adapter's backing list. The CommentAdapter constructor points it at the first page's
	 * list, and later pages are appended to it.
	 */
	private List<CommentListItemBean> items = new ArrayList<CommentListItemBean>();
	private String commentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infocommentslist);

		initViews();
		loadComments();
	}

	private void initViews() {
		application = (Application) getApplicationContext();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		commentEdit = (EditText) findViewById(R.id.commentcotent_et);
		commentButton = (Button) findViewById(R.id.comment_bt);
		underlineView = (ImageView) findViewById(R.id.iv_text_under_line);
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button is gray while the box is empty and blue once it holds text; clicks
				// are still checked for empty content separately.
				if (TextUtils.isEmpty(s)) {
					commentButton.setBackgroundResource(R.drawable.btn_gray);
					commentButton.setTextColor(getResources().getColor(
									R.color.black_33));
				} else {
					commentButton.setBackgroundResource(R.drawable.btn_common_blue_big);
					commentButton.setTextColor(getResources().getColor(
									R.color.white_fa));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					underlineView
							.setBackgroundResource(R.drawable.divider_2px_bluecolor_2);
				} else {
					underlineView
							.setBackgroundResource(R.drawable.divider_2px_darkcolor_2);
				}
			}
		});

		commentButton.setOnClickListener(this);
		findViewById(R.id.zan_bt).setOnClickListener(this);
		listView = (MyListView) this.findViewById(R.id.listview);
		listView.setVerticalScrollBarEnabled(false);
		listView.enableLoadMore();
		listView.setOnRefreshListener(new ActionCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Load-more asks for the next page with code 1; the handler appends the results to
				// the current adapter.
				pageNo++;
				String getCommentUrl = commentUrl + pageNo;
				new CommentTask().execute(getCommentUrl, "1");
			}
		});

		itemId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		itemActionUrl = AppConstants.logNewsPraiseUrl + "deviceId="
				+ application.getAppDeviceId() + "&token="
				+ application.getToken() + "&rowId=%s&deviceRegion="
				+ application.getProvince()
				+ "&deviceType=android&appVersion="
				+ application.getAppVersion() + "&type=";

	}

	protected void loadComments() {
		// This activity is passed as all three arguments, so both onResult callbacks arrive here.
		commentService = new DataRequester(this, this, this);
		// Message code 0 shows the progress bar; code 1 hides it once the list arrives.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);

		// Ends in "&page=" so a page number can be added; each request asks for 10 rows.
		commentUrl = AppConstants.ratingListAltUrl + "deviceId="
				+ application.getAppDeviceId() + "&token="
				+ application.getToken()
				+ "&rows=10&rowId=" + itemId + "&type=" + type + "&page=";

		String getCommentUrl = commentUrl + "1";
		new CommentTask().execute(getCommentUrl, "1");
	}

	public void page_detail_goback(View view) {
		InfoCommentListActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_bt:
			selectedPosition = -1;
			// A user who is not logged in is sent to Login, and nothing is posted.
			if (!application.getLoggedIn()) {
				ToastUtils.showToast(this, "登录后才能评论");
				startActivity(new Intent(this, Login.class));
				break;
			}
			String deviceRegion = application.getProvince();
			String content = "" + commentEdit.getText();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(this, "评论内容不能为空");
				return;
			}
			// If encoding throws, the raw content and region go into the URL.
			try {
				content = URLEncoder.encode(content, "UTF-8");
				deviceRegion = URLEncoder.encode(deviceRegion, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String getCommentActionUrl = AppConstants.logNewsRatingUrl
					+ "deviceId=" + application.getAppDeviceId() + "&token="
					+ application.getToken() + "&rowId=" + itemId + "&type="
					+ type + "&content=" + content + "&deviceRegion="
					+ deviceRegion + "&deviceType=android" + "&appVersion="
					+ application.getAppVersion();
			new CommentTask().execute(getCommentActionUrl, "2");
			break;
		case R.id.zan_bt:
			selectedPosition = -1;
			// The local commentUrl hides the field. The item id fills %s and the activity's type
			// is added, then the praise is sent with code 3.
			String commentUrl = String.format(this.itemActionUrl, itemId);
			new CommentTask().execute(commentUrl + type, "3");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(Context context, CommentListItemBean item,
			List<CommentListItemBean> items, int encode, int type) {
		// Code 1 with type 1 stores the page and sends message 1. The other combinations send 2 or
		// 6, which handler drops through its default branch.
		if (encode == 1 && type == 1) {
			this.comments = items;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (encode == 1 && type == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

		if (encode == 4 && type == 1) {
			Message msg = new Message();
			msg.what = 6;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onResult(Context context, StatuesBean item, List<StatuesBean> items,
			int encode, int type) {
		// A post result (code 2) becomes message 3 and a praise result (code 3) becomes message 5,
		// both with statusBean stored first. Message 4 falls to handler's default branch.
		if (encode == 2 && type == 1) {
			this.statusBean = item;
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		} else if (encode == 2 && type == 2) {
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}

		if (encode == 3 && type == 1) {
			this.statusBean = item;
			Message msg = new Message();
			msg.what = 5;
			handler.sendMessage(msg);
		}

	}

	// 用消息来更新UI
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				progressBar.setVisibility(View.GONE);
				// For a first page with under 5 comments, load-more is turned off; for example, 3
				// comments disables it. An empty page after the first shows the "no more comments"
				// toast. An empty first page only hides the progress bar.
				if (comments != null && comments.size() != 0) {
					if (adapter == null) {
						if (comments.size() < 5) {
							listView.disableLoadMore();
						}
						adapter = new CommentAdapter(InfoCommentListActivity.this, comments, 0);
						listView.setAdapter(adapter);
					} else {
						adapter.addComments(comments);
						adapter.notifyDataSetChanged();
					}
				} else if (adapter != null) {
					Toast.makeText(InfoCommentListActivity.this, "暂无更多评论", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if (statusBean != null) {
					String status = statusBean.getStatus();
					// Status "0" is success: the box is cleared, the adapter dropped and page 1
					// fetched again, so the next message 1 builds a new adapter holding the new
					// comment. "1" means the user has already commented, and any other status
					// shows a busy message.
					if ("0".equals(status)) {
						ToastUtils.showToast(InfoCommentListActivity.this, "评的漂亮!");
						commentEdit.setText("");
						// 刷新评论
						adapter = null;
						pageNo = 1;
						String getCommentUrl = commentUrl + "1";
						new CommentTask()
								.execute(
										getCommentUrl,
										"1");
					} else if ("1".equals(status)) {
						ToastUtils.showToast(InfoCommentListActivity.this, "您已经评论过了");
					} else {
						ToastUtils.showToast(InfoCommentListActivity.this, "服务器忙，请稍后重试");
					}
				}
				break;
			case 5:
				if (statusBean != null) {
					String status = statusBean.getStatus();
					if ("0".equals(status)) {
						ToastUtils.showToast(InfoCommentListActivity.this, "赞的漂亮!");
						// 刷新赞
						if (selectedPosition != -1 && comments != null
								&& items.size() > selectedPosition ) {
							items.get(selectedPosition).setPraiseCount(
									items.get(selectedPosition)
											.getPraiseCount() + 1);
							adapter.notifyDataSetChanged();
						}
					} else if ("1".equals(status)) {
						ToastUtils.showToast(InfoCommentListActivity.this, "您已经赞过了");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * params[0] is the URL and params[1] is the code as a string. The task always returns null,
	 * because results come back through the onResult callbacks and not through onPostExecute.
	 */
	public class CommentTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return request(params);
		}

		protected String request(Object... params) {
			int encode = Integer.parseInt((String) params[1]);
			if (encode == 1) {
				commentService.fetchCommentList((String) params[0],
						encode, null, null);
			} else if (encode == 2) {
				commentService.postStatusRequest((String) params[0],
						encode, null, null);
			} else if (encode == 3) {
				commentService.postStatusRequest((String) params[0],
						encode, null, null);
			}
			return null;
		}

	}

	private class CommentAdapter extends BaseAdapter {
		private ImageLoader2 imageLoader;
		private Context context;

		public CommentAdapter(Context context, List<CommentListItemBean> datas,
				int id) {
			// Replaces the activity's items field with the given list, so the praise update in
			// handler and this adapter share one list.
			items = datas;
			this.context = context;
			imageLoader = new ImageLoader2(context,
					R.drawable.news_small_default);
		}

		/**
		 * A null page is ignored.
		 */
		public void addComments(List<CommentListItemBean> datas) {
			if (datas != null) {
				items.addAll(datas);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
			// findViewById.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.commentlist_item,
						null);
				SmartImageView headimg_iv = (SmartImageView) convertView
						.findViewById(R.id.headimg_iv);
				TextView name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				TextView time_tv = (TextView) convertView
						.findViewById(R.id.time_tv);
				TextView content_tv = (TextView) convertView
						.findViewById(R.id.content_tv);
				TextView zan_tv = (TextView) convertView
						.findViewById(R.id.zan_tv);
				LinearLayout zan_ll = (LinearLayout) convertView
						.findViewById(R.id.zan_ll);
				viewHolder.nameView = name_tv;
				viewHolder.timeView = time_tv;
				viewHolder.contentView = content_tv;
				viewHolder.zanView = zan_tv;
				viewHolder.avatarView = headimg_iv;
				viewHolder.zanLayout = zan_ll;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Keeps only the part before the first space; a value "A B" shows as "A". Values
			// without a space are shown as they are.
			String createtimeStr = items.get(position).getCreatetime();
			if (!TextUtils.isEmpty(createtimeStr)
					&& createtimeStr.split(" ") != null
					&& createtimeStr.split(" ").length > 1) {
				createtimeStr = createtimeStr.split(" ")[0];
			}
			viewHolder.timeView.setText(createtimeStr);
			
			// A missing or empty user name shows as an anonymous label.
			String userName = TextUtils
			.isEmpty(items.get(position).getUserName()) ? "匿名用户" : items.get(position).getUserName();
			viewHolder.nameView.setText(userName);
			viewHolder.contentView.setText(items.get(position).getContent());
			viewHolder.zanView.setText(""
					+ items.get(position).getPraiseCount());

			String photo_url = AppConstants.imageBaseUrl
					+ items.get(position).getPhoto();
			imageLoader.displayImage(
					AppConstants.imageBaseUrl
							+ items.get(position).getPhoto(),
					viewHolder.avatarView);

			// Praising a row records its position, then sends code 3 with that comment's id and
			// type "2", so the handler can raise that row's count.
			viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					String commentUrl = String.format(itemActionUrl,
							items.get(position).getId());
					new CommentTask().execute(commentUrl + "2", "3");
				}
			});
			return convertView;
		}

		class ViewHolder {
			SmartImageView avatarView;
			TextView nameView;
			TextView timeView;
			TextView contentView;
			TextView zanView;
			LinearLayout zanLayout;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same label, so the two calls
		// must stay paired.
		MobclickAgent.onPageStart("资讯评论列表页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯评论列表页");
		MobclickAgent.onPause(this);
	}
}
