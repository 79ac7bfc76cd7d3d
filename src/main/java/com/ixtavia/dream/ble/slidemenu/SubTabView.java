package com.ixtavia.dream.ble.slidemenu;

import android.content.Intent;
import android.view.View;

import com.ixtavia.dream.ble.activity.MainTabActivity;

/**
 * One tab of the control screen. SingleTabIndicatorView calls initView once the subclass is
 * constructed; the lifecycle calls come from SlideMenuTab.
 */
public abstract class SubTabView {
	protected MainTabActivity mActivity;
	protected View mContentView;
	protected int type;
	protected int tabFlag;

	public SubTabView(MainTabActivity activity) {
		mActivity = activity;
	}

	public SubTabView(MainTabActivity activity, int type) {
		mActivity = activity;
		this.type = type;
	}

	public View getContentView() {
		return mContentView;
	}

	public abstract void initView();

	public abstract void onShow();

	public abstract void onSetTabFlag();

	public abstract void check();

	public abstract void unCheck();

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
