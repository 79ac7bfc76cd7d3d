package com.ixtavia.dream.ble.activity;
// SKELETON: to be replaced by the real class
public class MainActivity extends android.app.Activity {
}
