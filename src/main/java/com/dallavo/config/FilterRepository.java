/*
 * Builds the option lists for the warning page's region, goods-type and impact-range filters from
 * three fixed title arrays, with every option starting unselected. getInstance creates one
 * instance lazily under the class lock. The getters return the same live lists rather than copies,
 * so selection flags set by one caller are seen by every other caller for as long as the instance
 * lives.
 */
package com.dallavo.config;

import com.dallavo.bean.affectBean;
import com.dallavo.bean.sortBean;

import java.util.ArrayList;

/**
 * 预警页筛选条件：地区、商品分类、影响范围
 */
public class FilterRepository {
	private static FilterRepository instance;

	/**
	 * Index 0 holds 当前位置：全国 and index 1 holds 全国 again, so 北京 sits at index 2. A region's position
	 * in this list is therefore not its position in a plain province list.
	 */
	private static final String[] regions = { "当前位置：全国", "全国", "北京", "天津", "河北",
			"山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西",
			"山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏",
			"陕西", "甘肃", "青海", "宁夏", "新疆" };
	private static final String[] goodsTypes = { "全部", "食品", "药品", "化妆品", "医疗器械",
			"保健食品" };
	private static final String[] warningTypes = { "全部", "下架商品", "产品召回", "违法广告",
			"真伪警示" };

	private ArrayList<affectBean> regionItems = new ArrayList<affectBean>();
	private ArrayList<sortBean> goodsTypeItems = new ArrayList<sortBean>();
	private ArrayList<affectBean> warningTypeItems = new ArrayList<affectBean>();

	private FilterRepository() {
		for (String title : regions) {
			regionItems.add(newAffect(title));
		}
		for (String title : goodsTypes) {
			sortBean bean = new sortBean();
			bean.setTitle(title);
			bean.setIsclick(false);
			goodsTypeItems.add(bean);
		}
		for (String title : warningTypes) {
			warningTypeItems.add(newAffect(title));
		}
	}

	private static affectBean newAffect(String title) {
		affectBean bean = new affectBean();
		bean.setTitle(title);
		bean.setPitchOn(false);
		return bean;
	}

	public static synchronized FilterRepository getInstance() {
		if (instance == null) {
			instance = new FilterRepository();
		}
		return instance;
	}

	public ArrayList<affectBean> getRegionItems() {
		return regionItems;
	}

	public ArrayList<sortBean> getGoodsTypeItems() {
		return goodsTypeItems;
	}

	public ArrayList<affectBean> getWarningTypeItems() {
		return warningTypeItems;
	}
}
