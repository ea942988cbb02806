/*
 * Pages fragments exactly as InfoPagerAdapter does, under a type of its own for the medicine
 * look-up screen; it adds no behaviour.
 */
package com.dallavo.shiyao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 药品查询详情页（LookitUp_medicalActivity）的分页适配器
 */
public class MedicalPagerAdapter extends InfoPagerAdapter {

	public MedicalPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
