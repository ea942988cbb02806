/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, 4.x style), written for this project; it
 * holds no code from the SDK. Nothing is sent anywhere.
 */
package com.umeng.socialize.media;

/** The content one platform would get: text, title, target url and image. */
public abstract class BaseShareContent {

	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage shareImage;

	public void setShareContent(String text) {
		this.shareContent = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String url) {
		this.targetUrl = url;
	}

	public void setShareImage(UMImage image) {
		this.shareImage = image;
	}
}
