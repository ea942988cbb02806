/*
 * A plain ImageView subclass with the three standard view constructors, so it can be created in
 * code or inflated from a layout with attributes or a style.
 */
package com.dallavo.smart_imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表里显示网络图片的 ImageView；图片由 util.ImageLoader 填入
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
