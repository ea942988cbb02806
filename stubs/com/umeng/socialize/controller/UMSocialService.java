/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, 4.x style), written for this project; it
 * holds no code from the SDK. Nothing is sent anywhere.
 */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Opening the share board shares at once: the content is kept as the last share and every
 * registered listener hears onStart and then onComplete with status 200. No platform is chosen,
 * so the platform passed is null.
 */
public class UMSocialService {

	private static final int STATUS_OK = 200;

	private static SocializeEntity lastShare;

	private final SocializeConfig config = new SocializeConfig();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private final List<BaseShareContent> media = new ArrayList<BaseShareContent>();
	private String shareContent;

	/** The content of the last share board opened in this process, or null. */
	public static SocializeEntity getLastShare() {
		return lastShare;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** One media per kind; setting a kind again replaces the earlier one. */
	public void setShareMedia(BaseShareContent content) {
		for (int i = 0; i < media.size(); i++) {
			if (media.get(i).getClass() == content.getClass()) {
				media.remove(i);
				break;
			}
		}
		media.add(content);
	}

	public void setShareContent(String text) {
		this.shareContent = text;
	}

	public void registerListener(SnsPostListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		SocializeEntity entity = new SocializeEntity(shareContent, media);
		lastShare = entity;
		for (SnsPostListener l : new ArrayList<SnsPostListener>(listeners)) {
			l.onStart();
			l.onComplete(null, STATUS_OK, entity);
		}
	}
}
