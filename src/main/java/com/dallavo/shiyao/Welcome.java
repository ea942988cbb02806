/*
 * Splash screen that fades its whole inflated layout from 30% to full opacity over two seconds.
 * When the fade ends, it opens YuActivity_new and finishes itself, so Back from the next screen
 * does not return here.
 */
package com.dallavo.shiyao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.shiyao.yu.YuActivity_new;

public class Welcome extends SplashActivity2 {
	View rootView;
	private AlphaAnimation fadeAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.welcome, null);
		setContentView(rootView);
		init();
		startFadeAnimation();
	}

	private void startFadeAnimation() {
		// Alpha goes from 0.3 to 1.0 over 2000 ms; the listener is attached right after
		// startAnimation, and the fade itself runs on later frames, so the end callback still
		// arrives.
		fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
		fadeAnimation.setDuration(2000);
		rootView.startAnimation(fadeAnimation);
		fadeAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Navigation starts only from the end callback, so the splash stays visible for
				// the full two-second fade.
				openYuActivity();

			}
		});
	}

	private void init() {

	}

	private void openYuActivity() {

		startActivity(new Intent(getApplicationContext(), YuActivity_new.class));

		// Finishing removes the splash from the back stack.
		finish();

	}

}
