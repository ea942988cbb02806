/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, 4.x style), written for this project; it
 * holds no code from the SDK. Nothing is sent anywhere.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {

	private SocializeListeners() {
	}

	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
