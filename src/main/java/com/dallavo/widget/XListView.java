/*
 * Gives a ListView a stretchable refresh header as row 0 and a load-more footer whose bottom
 * margin grows. onTouchEvent turns each vertical move into header height or footer margin,
 * dividing the finger movement by 1.8. On release it starts a refresh or load if the pull passed
 * its threshold, then a Scroller animates the view back through computeScroll. The caller receives
 * onRefresh or onLoadMore and must end them with stopRefresh, stopLoadMore or stopLoading. The
 * list registers itself as its own scroll listener to learn the row count, and forwards the events
 * to any listener the caller sets.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉（或点击页脚）加载更多的 ListView。
 * 刷新头部是第 0 行，所以调用者的数据行从 position 1（加上自己的 header 数）开始。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 头部或页脚回弹的时长 */
	private final static int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（px）松手就加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动与头部/页脚伸缩的比例 */
	private final static float OFFSET_RATIO = 1.8f;
	/**
	 * Values for scrollBack, which tells computeScroll whether the running Scroller is driving the
	 * header height or the footer margin.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	/**
	 * -1 means no gesture is being tracked.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private int scrollBack;
	private AbsListView.OnScrollListener scrollListener;
	private IXListViewListener listViewListener;

	private XListViewHeader headerView;
	/**
	 * Stays 0 until the first layout in which the header content has a height; it is the pull a
	 * release must pass to refresh.
	 */
	private int headerViewHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	private XListViewFooter footerView;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footerReady = false;

	/**
	 * Comes from onScroll and counts the header and footer rows, so totalItemCount - 1 is the
	 * footer's position.
	 */
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Goes to super because this class overrides setOnScrollListener to store the caller's
		// listener instead.
		super.setOnScrollListener(this);

		headerView = new XListViewHeader(context);
		addHeaderView(headerView);
		footerView = new XListViewFooter(context);
		footerView.hide();

		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (headerView.getContentHeight() > 0) {
					headerViewHeight = headerView.getContentHeight();
					// Removed only after a positive height is seen, since the content height is 0
					// until it has been laid out.
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 页脚只加一次，并且放在调用者的页脚之后
		if (!footerReady) {
			footerReady = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开关下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerView.setContentVisible(enable);
	}

	/**
	 * 开关加载更多。打开时页脚回到普通状态，上一次加载算作结束。
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			pullLoading = false;
			footerView.show();
			// Enabling also clears pullLoading, so a load still under way is treated as finished
			// and the footer can start another.
			footerView.setState(0);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!pullLoading) {
						startLoadMore();
					}
				}
			});
		}
	}

	/**
	 * 结束刷新，头部收回
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerView.setState(0);
			// pullRefreshing is cleared first so that resetHeaderHeight collapses the header to 0
			// instead of keeping it at the content height.
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多，页脚回到普通状态
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(0);
		}
	}

	/**
	 * 结束正在进行的刷新或加载更多
	 */
	public void stopLoading() {
		stopRefresh();
		stopLoadMore();
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerView.setRefreshTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Moving a finger 90 px adds 90 / 1.8 = 50 px here; setVisibleHeight stops the height
		// going below 0.
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		if (!pullRefreshing) {
			if (headerView.getVisibleHeight() > headerViewHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
		// Keeps row 0, the header, at the top while its height changes.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = headerView.getVisibleHeight();
		if (height == 0) return;
		// 刷新中且头部没有完全拉出时保持不动
		if (pullRefreshing && height <= headerViewHeight) return;
		int finalHeight = 0;
		if (pullRefreshing && height > headerViewHeight) {
			finalHeight = headerViewHeight;
		}
		scrollBack = SCROLLBACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The margin is the pull distance; more than 50 px shows the ready state. A release past
		// it starts loading, and the footer always animates back to 0.
		int height = footerView.getBottomMargin() + (int) delta;
		if (!pullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				footerView.setState(1);
			} else {
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLLBACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		pullLoading = true;
		footerView.setState(2);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN did not arrive here takes its first event as the start, so its
		// first move gives a delta of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulling the header wins over the footer when both ends are visible, such as when the
			// list is short.
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉，拉出头部
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉，拉高页脚
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		// Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (enablePullRefresh && !pullRefreshing
						&& headerView.getVisibleHeight() > headerViewHeight) {
					pullRefreshing = true;
					headerView.setState(2);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				// Runs even without a refresh, so a pull released short of the threshold snaps
				// back to 0.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (enablePullLoad && !pullLoading
						&& footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLLBACK_HEADER) {
				headerView.setVisibleHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			// Each frame asks for another computeScroll until the Scroller reports the animation
			// done.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * IXListViewListener 的另一个名字
	 */
	public interface XListViewListener extends IXListViewListener {
	}
}
