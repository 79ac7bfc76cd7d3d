package com.ixtavia.dream.ble.activity;
// SKELETON: to be replaced by the real class
public class TimerActivity extends android.app.Activity {
}
