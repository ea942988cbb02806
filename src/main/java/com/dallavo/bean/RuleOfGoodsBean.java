/*
 * Pairs a rule text with a list of GoodsDetailBean entries, plus a status string.
 */
package com.dallavo.bean;

import java.util.List;

/**
 * Rule of a draw and the goods won lately.
 */
public class RuleOfGoodsBean {

	private String status;
	private String ruleDesc;
	private List<GoodsDetailBean> goodsList;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
	 * this object; it is null until setGoodsList is called.
	 */
	public List<GoodsDetailBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsDetailBean> goodsList) {
		this.goodsList = goodsList;
	}
}
