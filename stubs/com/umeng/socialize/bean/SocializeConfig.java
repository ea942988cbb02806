/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, 4.x style), written for this project; it
 * holds no code from the SDK. Nothing is sent anywhere.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Board settings; there is no board to show, so they change nothing. */
public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void removePlatform(SHARE_MEDIA platform) {
	}

	public void setMailSubject(String subject) {
	}

	public void closeToast() {
	}
}
