package com.ixtavia.dream.ble.activity;
// SKELETON: to be replaced by the real class
public class PopActivity extends android.app.Activity {
}
