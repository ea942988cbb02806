/*
 * Holds one delivery address with a setter for every field. Getters exist only for address, city,
 * county, id, mobile, province and receiverName. AddressListAdapter shows the receiver name and
 * mobile, and joins province, city, county and address into one line.
 */
package com.dallavo.bean;

/**
 * One delivery address of the user, as parsed from addressList.
 */
public class AddressListBean {

	/**
	 * Street part only; the province, city and county are separate fields that the list joins in
	 * front of it.
	 */
	private String address;
	private String city;
	private String county;
	private String email;
	private String id;
	private String mobile;
	private String phone;
	/**
	 * Kept as a String; nothing here reads its value.
	 */
	private String primaryAddress;
	private String province;
	private String receiverName;
	private String shortName;
	private String userId;
	private String userName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPrimaryAddress(String primaryAddress) {
		this.primaryAddress = primaryAddress;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
