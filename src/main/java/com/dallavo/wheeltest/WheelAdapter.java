package com.dallavo.wheeltest;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView: how many there are, and the view of one of them (reusing the view given,
 * when there is one).
 */
public abstract class WheelAdapter {

	public abstract int getCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
