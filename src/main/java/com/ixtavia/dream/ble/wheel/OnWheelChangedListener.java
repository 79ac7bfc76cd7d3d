package com.ixtavia.dream.ble.wheel;
// SKELETON: to be replaced by the real class
public interface OnWheelChangedListener { void onChanged(WheelView wheel, int oldValue, int newValue); }
