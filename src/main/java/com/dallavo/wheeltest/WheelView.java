package com.dallavo.wheeltest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel showing one item of its adapter at a time. scroll() turns it through a number of items
 * in a given time, passing every item on the way; cyclic wheels wrap from the last item to the
 * first.
 */
public class WheelView extends FrameLayout {

	/** Time between two steps of a scroll, in ms */
	private static final int FRAME_MS = 16;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private View itemView;
	private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable scrolling;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		showItem();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showItem();
			for (WheelChangeListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Turns the wheel by itemsToScroll items in time ms. The item shown follows the time passed;
	 * the listeners hear of the end one step after the wheel reaches its last item, so wheels
	 * started together have all reached theirs by then.
	 */
	public void scroll(final int itemsToScroll, final int time) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		if (scrolling != null) {
			handler.removeCallbacks(scrolling);
		}
		final int start = currentItem;
		final long startTime = SystemClock.uptimeMillis();
		for (WheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
		scrolling = new Runnable() {
			@Override
			public void run() {
				long passed = SystemClock.uptimeMillis() - startTime;
				int done = time <= 0 || passed >= time ? itemsToScroll
						: (int) (itemsToScroll * passed / time);
				setCurrentItem(cyclic ? start + done : Math.min(start + done,
						adapter.getCount() - 1));
				if (done < itemsToScroll) {
					handler.postDelayed(this, FRAME_MS);
				} else {
					scrolling = null;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							for (WheelScrollListener listener : scrollingListeners) {
								listener.onScrollingFinished(WheelView.this);
							}
						}
					}, FRAME_MS);
				}
			}
		};
		handler.post(scrolling);
	}

	private void showItem() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// added again each time: the adapter may have given the view layout params of its own
		itemView = adapter.getItem(currentItem, itemView, this);
		removeAllViews();
		addView(itemView);
	}
}
