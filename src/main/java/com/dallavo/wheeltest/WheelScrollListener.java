package com.dallavo.wheeltest;

/**
 * Told when the wheel starts scrolling and when it has come to rest.
 */
public interface WheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
