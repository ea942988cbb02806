/*
 * The refresh header that XListView stretches by changing the height of an inner container, which
 * starts at 0 so the header begins hidden. setState swaps between the arrow and a progress bar and
 * picks one of three hint strings. The content height, read after layout, is the height a pull
 * must exceed to trigger a refresh.
 */
package com.dallavo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;

/**
 * XListView 的下拉刷新头部。高度从 0 开始，随手指下拉而增加。
 */
public class XListViewHeader extends LinearLayout {

	private Context context;
	private LinearLayout container;
	private View headerContent;
	private View arrowView;
	private View progressBar;
	private TextView hintText;
	private TextView timeText;

	public XListViewHeader(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 设置头部状态：1 提示松开刷新，2 显示进度条，其他为普通提示
	 * @param state
	 */
	public void setState(int state) {
		if (state == 2) {
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_header_hint_loading);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			if (state == 1) {
				hintText.setText(R.string.xlistview_header_hint_ready);
			} else {
				hintText.setText(R.string.xlistview_header_hint_normal);
			}
		}
	}

	/**
	 * Negative heights are clamped to 0, because the moves and the return animation can push the
	 * value below it.
	 */
	public void setVisibleHeight(int height) {
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the container's layout height, which setVisibleHeight always sets to a number of
		// pixels, so it is never a match or wrap constant.
		return container.getLayoutParams().height;
	}

	/**
	 * 刷新内容（不含外层容器）的高度，松手时超过它就开始刷新
	 */
	public int getContentHeight() {
		// Returns 0 until the view has been laid out.
		return headerContent.getHeight();
	}

	/**
	 * 下拉刷新关闭时隐藏内容
	 */
	public void setContentVisible(boolean visible) {
		// INVISIBLE keeps the content's space, so the content height used as the refresh threshold
		// does not change.
		headerContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setRefreshTime(String time) {
		timeText.setText(time);
	}

	/**
	 * The inflated header starts at zero height; setVisibleHeight then grows it from the bottom.
	 */
	private void init(Context context) {
		this.context = context;
		container = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.xlistview_header, null);
		// Height 0 here is what makes the header start hidden.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		headerContent = container.findViewById(R.id.xlistview_header_content);
		arrowView = container.findViewById(R.id.xlistview_header_arrow);
		progressBar = container.findViewById(R.id.xlistview_header_progressbar);
		hintText = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
		timeText = (TextView) container.findViewById(R.id.xlistview_header_time);
		// Starts in the normal state, with the arrow shown and the progress bar hidden.
		setState(0);
	}

}
