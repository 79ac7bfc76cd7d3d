package com.ixtavia.dream.ble.tab;
// SKELETON: to be replaced by the real class
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
public class SubTabCT extends SubTabView {
	public SubTabCT(MainTabActivity activity) { super(activity); }
	@Override public void initView() { mContentView = new android.view.View(mActivity); }
	@Override public void onShow() {}
	@Override public void onSetTabFlag() {}
	@Override public void check() {}
	@Override public void unCheck() {}
}
