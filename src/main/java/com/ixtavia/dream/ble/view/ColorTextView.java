package com.ixtavia.dream.ble.view;
// SKELETON: to be replaced by the real class
public class ColorTextView extends android.widget.TextView {
	public ColorTextView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
	public int getColor() { return -1; }
	public void setColor(int color) {}
}
