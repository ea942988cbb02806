/*
 * Describes one goods or redemption item for display and cart use, and can also act as a
 * container: three lists hold further instances of the same class grouped by product kind. Almost
 * every value, including prices, counts and probabilities, is a string that callers must parse,
 * while the cart position, category and favourite flag are ints. Accessors store and return values
 * directly, so the lists are shared by reference with the caller.
 */
package com.dallavo.bean;

import java.util.List;

public class GoodsDetailBean {

	private String userName; // 愚我多得的商品被兑换者名字
	private String codeCount; // 积分码

	private String content; // 跳转网址：当服务器返回操作失败时，该字段返回一个Url
	private String cost; // 商品进价
	private String goodsName; // 商品名称
	private String goodsType; // 商品类型：0 商品兑换1 活动兑换2 随机领取
	private String goods_code; // 商品代码
	private String id;// 兑换活动ID
	private String idealCost; // 商品售价
	private String imgUrl;// 图片地址
	private String largeImgUrl;
	/**
	 * The probability arrives as text, so a caller must parse it, for example
	 * Float.parseFloat("0.25") gives 0.25f; a null or non-numeric value throws at that point.
	 */
	private String probabilitys; // float 形式 随机领取的概率
	/**
	 * Both redemption counts are strings; parse before comparing, because as strings "10" sorts
	 * before "9".
	 */
	private String pv1; // int 完全免费兑换次数
	private String pv2; // int 日限额兑换次数

	private String rownum;
	private String ruleDesc; // 领取规则描述
	/**
	 * The three category lists nest instances of this same class, so an outer object may carry
	 * whole product groups while each element describes one product; each list is null until set.
	 */
	private List<GoodsDetailBean> list_Drug;// 保健品
	private List<GoodsDetailBean> list_Food;// 食品
	private List<GoodsDetailBean> list_Cosmetics;// 化妆品
	private String supplier; // 商品供货商
	private String supplierGoodsCode; // 商品供货商代码
	private String basicImgUrl;
	private String companyContent;
	private String companyName;
	private String logoIcon;
	private String guid;// 商品id
	private String shopPrice;// 商品原价
	private String productAddress;// 产地
	private String activityName;
	private String title;

	private String actDesc;// 取货活动兑换规则描述

	private String redirectUrl;
	/**
	 * Stock and sales counts are strings; a numeric check such as remaining stock needs both
	 * parsed first.
	 */
	private String inventoryCurrentCount; // 库存数量
	private String inventorySellingCount; // 销售数量
	private String companyCommentRank;
	/**
	 * Int fields default to 0, so an unset position points at the first list element and an unset
	 * category cannot be told apart from a category coded 0.
	 */
	private int position;// 这个用来描述当前购物车商品的位置，也是我们商品列表的下标
	private int category;// 当前商品的类型（是食品，还是是保健品，还是化妆品，也是用于购物车的）
	private String remainCount;
	/**
	 * Starts at -1 instead of Java's default 0, so an object whose flag was never set can be told
	 * apart from one explicitly set to 0.
	 */
	private int isFavorite = -1;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCodeCount() {
		return codeCount;
	}

	public void setCodeCount(String codeCount) {
		this.codeCount = codeCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsType() {
		return goodsType;
	}

	/**
	 * The type code is a string, so compare it with equals against "0", "1" or "2" rather than as
	 * a number.
	 */
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getGoods_code() {
		return goods_code;
	}

	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdealCost() {
		return idealCost;
	}

	public void setIdealCost(String idealCost) {
		this.idealCost = idealCost;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getProbabilitys() {
		return probabilitys;
	}

	public void setProbabilitys(String probabilitys) {
		this.probabilitys = probabilitys;
	}

	public String getPv1() {
		return pv1;
	}

	public void setPv1(String pv1) {
		this.pv1 = pv1;
	}

	public String getPv2() {
		return pv2;
	}

	public void setPv2(String pv2) {
		this.pv2 = pv2;
	}

	public String getRownum() {
		return rownum;
	}

	public void setRownum(String rownum) {
		this.rownum = rownum;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getSupplierGoodsCode() {
		return supplierGoodsCode;
	}

	public void setSupplierGoodsCode(String supplierGoodsCode) {
		this.supplierGoodsCode = supplierGoodsCode;
	}

	public String getBasicImgUrl() {
		return basicImgUrl;
	}

	public void setBasicImgUrl(String basicImgUrl) {
		this.basicImgUrl = basicImgUrl;
	}

	public String getCompanyContent() {
		return companyContent;
	}

	public void setCompanyContent(String companyContent) {
		this.companyContent = companyContent;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLogoIcon() {
		return logoIcon;
	}

	public void setLogoIcon(String logoIcon) {
		this.logoIcon = logoIcon;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLargeImgUrl() {
		return largeImgUrl;
	}

	public void setLargeImgUrl(String largeImgUrl) {
		this.largeImgUrl = largeImgUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getActDesc() {
		return actDesc;
	}

	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

	public String getInventoryCurrentCount() {
		return inventoryCurrentCount;
	}

	public void setInventoryCurrentCount(String inventoryCurrentCount) {
		this.inventoryCurrentCount = inventoryCurrentCount;
	}

	public String getInventorySellingCount() {
		return inventorySellingCount;
	}

	public void setInventorySellingCount(String inventorySellingCount) {
		this.inventorySellingCount = inventorySellingCount;
	}

	public String getCompanyCommentRank() {
		return companyCommentRank;
	}

	public void setCompanyCommentRank(String companyCommentRank) {
		this.companyCommentRank = companyCommentRank;
	}

	public String getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}

	/**
	 * Returns the cart position as set; nothing here checks it against the size of any list.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<GoodsDetailBean> getList_Food() {
		return list_Food;
	}

	/**
	 * Keeps the caller's list by reference; later changes to that list change this object's
	 * contents too.
	 */
	public void setList_Food(List<GoodsDetailBean> list_Food) {
		this.list_Food = list_Food;
	}

	public List<GoodsDetailBean> getList_Drug() {
		return list_Drug;
	}

	public void setList_Drug(List<GoodsDetailBean> list_Drug) {
		this.list_Drug = list_Drug;
	}

	public List<GoodsDetailBean> getList_Cosmetics() {
		return list_Cosmetics;
	}

	public void setList_Cosmetics(List<GoodsDetailBean> list_Cosmetics) {
		this.list_Cosmetics = list_Cosmetics;
	}

	/**
	 * Returns -1 when the flag has never been set.
	 */
	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

}
