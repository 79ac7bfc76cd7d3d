package com.ixtavia.dream.ble.wheel;
// SKELETON: to be replaced by the real class
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
public interface WheelViewAdapter {
	int getItemsCount();
	View getItem(int index, View convertView, ViewGroup parent);
	View getEmptyItem(View convertView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}
