/*
 * Mutable holder for a draw result. The String fields start null and the int fields cost, pv1 and
 * pv2 start 0; setters store values unchanged.
 */
package com.dallavo.bean;

/**
 * Result of a draw (scratch card, slot machine or free gift).
 */
public class GuaJiangResultBean {

	private String status;
	private String orderId;
	private String orderTip;
	private String goodsName;
	private String goodsType;
	/**
	 * An int, so a result whose cost was never set reads 0, the same as an explicit zero cost.
	 */
	private int cost;
	private int pv1;
	private int pv2;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTip() {
		return orderTip;
	}

	public void setOrderTip(String orderTip) {
		this.orderTip = orderTip;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setPv1(int pv1) {
		this.pv1 = pv1;
	}

	public void setPv2(int pv2) {
		this.pv2 = pv2;
	}
}
