/*
 * Builds one TextView tab per page of the attached ViewPager and keeps the tab styles, scroll
 * position and indicator in step with the selected page. Selecting a page, by swipe or by tapping
 * its tab, recolours the tabs, scrolls that tab into view and redraws the indicator bar under it.
 * The style setters reapply to the existing tabs or redraw. Optional left and right arrows are
 * shown or hidden on each scroll, depending on whether tabs lie beyond either edge.
 */
package com.dallavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 预警页的栏目条：每页一个标题，点击切换到该页，选中页下方画指示条；
 * 栏目条可左右滚动时显示左右箭头
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of this scroll view; every tab is a TextView in it, which updateTabStyles
	 * relies on when it casts.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;

	/**
	 * Sizes are in pixels; textSize is applied with COMPLEX_UNIT_PX, not as sp.
	 */
	private int tabPadding = 24;
	private boolean shouldExpand = false;
	private int dividerColor = Color.TRANSPARENT;
	private int underlineHeight = 2;
	private int indicatorHeight = 8;
	private int textSize = 16;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF000000;
	private int indicatorColor = 0xFF000000;
	private int tabBackgroundResId = 0;
	/**
	 * Distance from the strip's left edge used when a selected tab is scrolled into view.
	 */
	private int scrollOffset = 0;

	private ImageView leftArrow;
	private ImageView rightArrow;
	/**
	 * Set by initArrows; the right arrow shows only when the tabs are wider than this value.
	 */
	private int screenWidth;

	private Paint rectPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the tab row to the strip width when the tabs are narrower, which
		// is what lets shouldExpand share the width out.
		setFillViewport(true);
		// Without this the strip would skip onDraw, and the indicator and underline would not be
		// drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// A ViewPager keeps one listener set this way, so this replaces any listener set on the
		// pager before.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				updateTabStyles();
				scrollToChild(position);
				invalidate();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The pager must already have its adapter, because notifyDataSetChanged reads the page
		// count and titles from it.
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds every tab from the adapter; call it again after the pages change, since tabs are
	 * not updated otherwise.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, every tab gets width 0 and weight 1, so all tabs share the strip
			// width equally; otherwise each tab is as wide as its text plus padding.
			LinearLayout.LayoutParams lp = shouldExpand ? new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1.0f) : new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, lp);
		}
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
		}
	}

	private void scrollToChild(int position) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Puts the tab's centre at scrollOffset from the strip's left edge: a tab at left 300
			// and width 100 with offset 200 scrolls to 300 - 200 + 50 = 150. The result is clamped
			// at 0.
			smoothScrollTo(Math.max(0, tab.getLeft() - scrollOffset + tab.getWidth() / 2), 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		int height = getHeight();
		rectPaint.setColor(indicatorColor);
		// The indicator spans the selected tab's left and right edges in content coordinates, so
		// it scrolls along with the tabs.
		canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, rectPaint);
		rectPaint.setColor(dividerColor);
		// Drawn after the indicator, so an opaque divider colour covers the bottom underlineHeight
		// pixels of it.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Any scroll, by the user or by scrollToChild, refreshes the arrows.
		updateArrows();
	}

	/**
	 * 左右箭头：左边还有栏目时显示左箭头，右边还有栏目时显示右箭头
	 */
	public void initArrows(Context context, PagerSlidingTabStrip strip, int screenWidth, ImageView left,
			ImageView right) {
		// Only the arrows and the width are kept; the context and strip arguments are not used.
		this.leftArrow = left;
		this.rightArrow = right;
		this.screenWidth = screenWidth;
		updateArrows();
	}

	private void updateArrows() {
		if (leftArrow == null || rightArrow == null) {
			return;
		}
		int contentWidth = tabsContainer.getWidth();
		int x = getScrollX();
		leftArrow.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
		// With screenWidth 720, tabs 1000 wide and a strip 720 wide: at x = 0 only the right arrow
		// shows, and at x = 280 only the left one, because 280 + 720 is not less than 1000.
		rightArrow.setVisibility(contentWidth > screenWidth && x + getWidth() < contentWidth ? View.VISIBLE
				: View.GONE);
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	public void setScrollOffset(int scrollOffsetPx) {
		// Only read by the next scrollToChild; nothing is scrolled or redrawn when it changes.
		this.scrollOffset = scrollOffsetPx;
	}
}
