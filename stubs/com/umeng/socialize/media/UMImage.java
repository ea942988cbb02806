/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, 4.x style), written for this project; it
 * holds no code from the SDK. Nothing is sent anywhere.
 */
package com.umeng.socialize.media;

import android.content.Context;

/** An image named by its url; nothing is fetched. */
public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
