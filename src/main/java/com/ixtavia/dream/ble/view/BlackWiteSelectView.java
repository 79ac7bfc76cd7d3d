package com.ixtavia.dream.ble.view;
// SKELETON: to be replaced by the real class
public class BlackWiteSelectView extends android.view.View {
	public interface OnSelectColor { void onColorSelect(int color, int progress); }
	public BlackWiteSelectView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
	public void setStartColor(int color) {}
	public void moveEge(int progress) {}
	public void setOnSelectColor(OnSelectColor l) {}
}
