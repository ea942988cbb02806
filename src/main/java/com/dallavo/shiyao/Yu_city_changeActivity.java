/*
 * Shows the region titles from FilterRepository as a plain text list and hands the tapped title
 * back to the calling screen. The list is filled once in onCreate. A tap puts the title in the
 * "city" extra, sets RESULT_OK and finishes. The back button finishes without setting a result.
 */
package com.dallavo.shiyao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.bean.affectBean;
import com.dallavo.config.FilterRepository;

import java.util.ArrayList;

/**
 * 预警指数切换城市：选中的地区以 "city" 返回给预警指数页
 */
public class Yu_city_changeActivity extends SplashActivity2 {

	private ArrayList<String> cities = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_city_change);
		((TextView) findViewById(R.id.tv_detail_title)).setText("切换城市");

		// 第一项是“当前位置”标题，不是地区
		ArrayList<affectBean> regions = FilterRepository.getInstance().getRegionItems();
		// Starting at 1 puts region i at cities index i - 1. The list has no headers, so a click
		// position indexes cities directly.
		for (int i = 1; i < regions.size(); i++) {
			cities.add(regions.get(i).getTitle());
		}
		ListView cityList = (ListView) findViewById(R.id.lv_city);
		cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("city", cities.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * No result is set here, so the calling screen receives RESULT_CANCELED and no "city" extra.
	 */
	public void page_detail_goback(View v) {
		finish();
	}
}
