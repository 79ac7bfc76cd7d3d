package com.ixtavia.dream.ble.wheel;
// SKELETON: to be replaced by the real class
public class WheelView extends android.view.View {
	public WheelView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
	public void setViewAdapter(WheelViewAdapter a) {}
	public void setCurrentItem(int i) {}
	public int getCurrentItem() { return 0; }
	public void setVisibleItems(int n) {}
	public void addChangingListener(OnWheelChangedListener l) {}
	public void addScrollingListener(OnWheelScrollListener l) {}
}
