/*
 * Two-String holder for an invited friend. Both fields start null, and registerDate is kept as
 * text, not parsed.
 */
package com.dallavo.bean;

/**
 * One invited friend.
 */
public class MyfriendsBean {

	private String nickName;
	private String registerDate;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}
}
