package com.dallavo.activity;

import android.app.Activity;

/**
 * Plain base of the screens that need none of SplashActivity2's start-up work (sign-in, about
 * us); they use only the Activity API.
 */
public class BaseActivity extends Activity {
}
