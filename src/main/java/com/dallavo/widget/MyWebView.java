/*
 * A WebView that passes every scroll change, after the base class has handled it, to one optional
 * listener as the new and old x and y. Setting a listener replaces the previous one, and null
 * stops the callbacks.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动位置的 WebView：每次滚动都告诉监听者新旧位置（详情页据此在滚到底时显示广告）
 */
public class MyWebView extends WebView {

	private OnCustomScrollChangeListener scrollListener;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onCustomScrollChanged(l, t, oldl, oldt);
		}
	}

	public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
		this.scrollListener = listener;
	}

	public interface OnCustomScrollChangeListener {
		void onCustomScrollChanged(int x, int y, int oldX, int oldY);
	}
}
