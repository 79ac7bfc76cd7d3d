package com.ixtavia.dream.ble.activity;

import android.app.Activity;
import android.view.Window;

/**
 * Base of the control screen: a full-screen activity with no title bar.
 */
public class BaseProgressActivity extends Activity {

	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
