/*
 * Eight-String holder for one of the user's orders. The fields start null, and the setters store
 * values unchanged.
 */
package com.dallavo.bean;

/**
 * One order of the user.
 */
public class MyOrderDetailBean {

	private String status;
	private String goodsName;
	/**
	 * orderNumber and orderId are separate fields. The class neither derives one from the other
	 * nor checks that they match.
	 */
	private String orderNumber;
	private String orderId;
	private String orderTime;
	private String imgUrl;
	/**
	 * orderStatus and orderStatusStr are set independently, so this class does not keep the text
	 * in step with the status value. A caller changing one has to set the other too.
	 */
	private String orderStatus;
	private String orderStatusStr;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatusStr() {
		return orderStatusStr;
	}

	public void setOrderStatusStr(String orderStatusStr) {
		this.orderStatusStr = orderStatusStr;
	}
}
