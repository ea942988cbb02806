package com.dallavo.bean;

import java.util.ArrayList;

/**
 * Reply to a scan: status, points added, count of unsafe notices, the commodity, its offers and
 * the price range ("low,high") at each shop. The price ranges are public fields, read as such.
 */
public class ScanResult {

	private String status;
	private String addScore;
	private String unsafeCount;
	private SafeCommodityBean safeCommodity;
	private ArrayList<CommodityPriceBean> unionCommodityList;

	public String JDPriceRegion;
	public String JXPriceRegion;
	public String LFPriceRegion;
	public String YHDPriceRegion;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}

	public String getUnsafeCount() {
		return unsafeCount;
	}

	public void setUnsafeCount(String unsafeCount) {
		this.unsafeCount = unsafeCount;
	}

	public SafeCommodityBean getSafeCommodity() {
		return safeCommodity;
	}

	public void setSafeCommodity(SafeCommodityBean safeCommodity) {
		this.safeCommodity = safeCommodity;
	}

	public ArrayList<CommodityPriceBean> getUnionCommodityList() {
		return unionCommodityList;
	}

	public void setUnionCommodityList(ArrayList<CommodityPriceBean> unionCommodityList) {
		this.unionCommodityList = unionCommodityList;
	}
}
