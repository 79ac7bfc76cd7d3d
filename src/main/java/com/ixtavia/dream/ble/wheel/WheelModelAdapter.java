package com.ixtavia.dream.ble.wheel;
// SKELETON: to be replaced by the real class
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
public class WheelModelAdapter implements WheelViewAdapter {
	public WheelModelAdapter(android.content.Context c, String[] items) {}
	public int getItemsCount() { return 0; }
	public View getItem(int index, View convertView, ViewGroup parent) { return null; }
	public View getEmptyItem(View convertView, ViewGroup parent) { return null; }
	public void registerDataSetObserver(DataSetObserver observer) {}
	public void unregisterDataSetObserver(DataSetObserver observer) {}
}
