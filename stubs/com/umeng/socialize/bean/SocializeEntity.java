/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, 4.x style), written for this project; it
 * holds no code from the SDK. Nothing is sent anywhere.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.umeng.socialize.media.BaseShareContent;

/**
 * One share as the board was opened with it: the service's own text and the per-platform media
 * (text, title, target url, image) in the order they were set.
 */
public class SocializeEntity {

	private final String shareContent;
	private final List<BaseShareContent> shareMedia;

	public SocializeEntity(String shareContent, List<BaseShareContent> shareMedia) {
		this.shareContent = shareContent;
		this.shareMedia = Collections.unmodifiableList(new ArrayList<BaseShareContent>(shareMedia));
	}

	public String getShareContent() {
		return shareContent;
	}
}
