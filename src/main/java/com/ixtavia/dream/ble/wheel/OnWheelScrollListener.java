package com.ixtavia.dream.ble.wheel;
// SKELETON: to be replaced by the real class
public interface OnWheelScrollListener { void onScrollingStarted(WheelView wheel); void onScrollingFinished(WheelView wheel, int item); }
