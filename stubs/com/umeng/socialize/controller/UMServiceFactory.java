/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, 4.x style), written for this project; it
 * holds no code from the SDK. Nothing is sent anywhere.
 */
package com.umeng.socialize.controller;

public final class UMServiceFactory {

	private UMServiceFactory() {
	}

	/** Each caller gets its own service, so a listener hears only the shares it was registered for. */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
