/*
 * Holds one logged-in account as twelve text fields, each with a getter that returns exactly what
 * its setter last stored; no field is checked, trimmed or derived from another. Every field starts
 * as null, so a reader must expect null for any key the reply left out.
 */
package com.dallavo.bean;

/**
 * Account of the user as returned by login.
 */
public class PhoneInfoBean {

	private String status;
	private String deviceId;
	private String userId;
	/**
	 * The token is kept as plain text and returned unchanged by getToken; nothing here expires or
	 * clears it, so it stays until setToken overwrites it.
	 */
	private String token;
	private String photo;
	/**
	 * inviteCode and invitedCode differ by one letter and are separate fields; calling the wrong
	 * setter would silently store the value in the other field, since nothing checks them.
	 */
	private String inviteCode;
	private String invitedCode;
	private String userMobile;
	private String nickName;
	private String email;
	private String userName;
	private String qq;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInvitedCode() {
		return invitedCode;
	}

	public void setInvitedCode(String invitedCode) {
		this.invitedCode = invitedCode;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
