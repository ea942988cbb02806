/*
 * Holds one account as eleven strings plus the int registerType, each set through a plain setter
 * with no checks. Strings stay null and registerType stays 0 until set, so a zero registerType
 * cannot be told apart from a missing one. The token is stored and returned unchanged, with
 * nothing here to expire or clear it.
 */
package com.dallavo.bean;

/**
 * Account of the user (the user object of the splash and user info replies).
 */
public class UserInfoBean {

	private String status;
	private int registerType;
	private String userId;
	private String token;
	private String userName;
	private String nickName;
	private String userMobile;
	private String email;
	private String qq;
	private String photo;
	/**
	 * inviteCode and invitedCode differ by one letter; calling the wrong setter would silently
	 * store the value in the other field, as nothing checks them.
	 */
	private String inviteCode;
	private String invitedCode;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setRegisterType(int registerType) {
		this.registerType = registerType;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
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
}
