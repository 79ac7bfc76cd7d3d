package com.ixtavia.dream.ble.view;
// SKELETON: to be replaced by the real class
public class MyColorPickerImageView4RGB extends android.widget.ImageView {
	public interface OnTouchPixListener { void onColorSelect(int color, float angle, float scale); }
	public MyColorPickerImageView4RGB(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
	public void setOnTouchPixListener(OnTouchPixListener l) {}
}
