/*
 * Adds nothing of its own to InfoPagerAdapter; it passes the fragment manager and page fragments
 * straight to that constructor.
 */
package com.dallavo.shiyao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 食品QS查询详情页（LookitUp_renzhenActivity）的分页适配器
 */
public class RenzhenPagerAdapter extends InfoPagerAdapter {

	public RenzhenPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
