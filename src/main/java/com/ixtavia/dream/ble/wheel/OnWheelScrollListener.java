package com.ixtavia.dream.ble.wheel;

/**
 * Told when a touch starts scrolling the wheel and when it lets go.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel, int item);
}
