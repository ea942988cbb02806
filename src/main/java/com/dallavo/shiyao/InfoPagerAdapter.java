/*
 * Pages through a list of fragments in list order: position n shows fragments.get(n), and the page
 * count is the list's size.
 */
package com.dallavo.shiyao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 查询详情页的分页适配器：按列表顺序显示各个 Fragment
 */
public class InfoPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public InfoPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The caller's list is stored by reference, so it must not be changed while the pager uses
		// it.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
