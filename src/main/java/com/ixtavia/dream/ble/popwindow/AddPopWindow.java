package com.ixtavia.dream.ble.popwindow;
// SKELETON: to be replaced by the real class
public class AddPopWindow extends android.widget.PopupWindow {
	public interface OnMenuItemClickListener { void item1Click(); void item2Click(); void item3Click(); void item4Click(); }
	public AddPopWindow(android.app.Activity a) {}
	public void setItemClickListener(OnMenuItemClickListener l) {}
	public void showPopupWindow(android.view.View parent) {}
}
