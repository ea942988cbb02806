/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; it holds no code from the
 * library. A small working replacement for the parts the project calls.
 */
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

public final class ViewUtils {

	private ViewUtils() {
	}

	/** Fills each @ViewInject field of the activity (and its superclasses) with findViewById(id). */
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
