package com.dallavo.bean;

import java.io.Serializable;

/**
 * One shop's offer of a scanned commodity (unionCommodityList of the scan reply). ecType names
 * the shop, wapUrl is the offer's mobile page; the callers read both as public fields.
 */
public class CommodityPriceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ecType;
	public String wapUrl;
}
