/*
 * Adds pull-to-refresh and load-more to a ListView without any header view. A touch that starts
 * while the first row is visible and is released more than 80 px lower calls onStart on the
 * ActionCallback. A footer row, hidden until load-more is turned on, calls onFinish when tapped or
 * when scrolling stops with it visible. Touches still go on to the normal ListView handling, so
 * the list also scrolls as usual.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.callback.ActionCallback;

/**
 * 下拉刷新、滑到底部（或点击页脚）加载更多的 ListView。
 * 刷新时回调 ActionCallback.onStart()，加载更多时回调 onFinish()。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/** 在顶部下拉超过这个距离（px）松手就刷新 */
	private final static int PULL_REFRESH_DELTA = 80;

	private ActionCallback refreshListener;
	private TextView footerView;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = false;
	/**
	 * A value of -1 means the current touch started away from the top and cannot trigger a
	 * refresh.
	 */
	private float downY = -1;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footerView = new TextView(context);
		footerView.setText(R.string.xlistview_footer_hint_normal);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 20, 0, 20);
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Added as a non-selectable footer, so it is the last position the list counts. Calls to
		// showFooter and hideFooter only change its visibility.
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(ActionCallback listener) {
		refreshListener = listener;
	}

	public void disableRefresh() {
		refreshEnabled = false;
	}

	public void enableLoadMore() {
		loadMoreEnabled = true;
		showFooter();
	}

	public void disableLoadMore() {
		loadMoreEnabled = false;
		hideFooter();
	}

	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {
		footerView.setVisibility(View.GONE);
	}

	/**
	 * Nothing here remembers that a load is under way, so every tap or idle stop at the bottom
	 * calls onFinish again while load-more is on.
	 */
	private void loadMore() {
		if (loadMoreEnabled && refreshListener != null) {
			refreshListener.onFinish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只有列表在顶部时按下才可能是下拉刷新
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// For example, a press at y = 10 released at y = 100 gives 90 > 80 and refreshes; the
			// pull is measured only between down and up, not along the way.
			if (refreshEnabled && downY >= 0 && ev.getY() - downY > PULL_REFRESH_DELTA
					&& refreshListener != null) {
				refreshListener.onStart();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行（页脚）时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
