/*
 * A list footer that inflates its layout once and afterwards changes only the inner content view.
 * setState chooses whether the hint text or the progress bar is visible. The margin methods read
 * and move that view's bottom margin, and hide and show collapse it to zero height or restore
 * wrap-content.
 */
package com.dallavo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;

public class XListViewFooter extends LinearLayout {

	private Context context;
	private View footerContent;
	private View progressBar;
	private TextView hintText;
	
	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}
	
	
	
	/**
	 * 设置页脚状态：1 提示松开加载，2 显示进度条，其他为普通提示
	 * @param state
	 */
	public void setState(int state) {
		// Both views are made invisible first, so exactly one of them is visible after the branch
		// below.
		hintText.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	
	public void setBottomMargin(int height) {
		// Negative heights are ignored, so this call never sets a margin below zero.
		if (height < 0) return ;
		// The cast requires footerContent's parent to be a LinearLayout; any other parent type
		// throws ClassCastException here and in the other layout methods.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footerContent.getLayoutParams();
		lp.bottomMargin = height;
		footerContent.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footerContent.getLayoutParams();
		return lp.bottomMargin;
	}
	
	/**
	 * 隐藏页脚
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footerContent.getLayoutParams();
		// Zero height rather than GONE keeps the footer attached to the list while it takes no
		// space.
		lp.height = 0;
		footerContent.setLayoutParams(lp);
	}
	
	/**
	 * 显示页脚
	 */
	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footerContent.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		footerContent.setLayoutParams(lp);
	}
	
	private void init(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context)
				.inflate(R.layout.xlistview_footer,null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));
		
		footerContent = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintText = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
	
	
}
