/*
 * Four-String holder for an order reply. Each field is null until its setter runs, and the setters
 * store values unchanged.
 */
package com.dallavo.bean;

/**
 * Reply to an order: status, tip, order id and time.
 */
public class GoodsOrderBean {

	/**
	 * status is text, so success or failure is judged by comparing strings. An unset status reads
	 * null.
	 */
	private String status;
	private String orderTip;
	private String orderId;
	private String orderTime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderTip() {
		return orderTip;
	}

	public void setOrderTip(String orderTip) {
		this.orderTip = orderTip;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
