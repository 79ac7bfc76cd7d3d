/*
 * Feeds WheelView plain centred text rows, one per array entry.
 */
package com.ixtavia.dream.ble.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from a string array, one TextView each.
 */
public class WheelModelAdapter implements WheelViewAdapter {
	private final Context context;
	private final String[] items;

	public WheelModelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A new TextView per call; convertView is not reused, which fits WheelView passing null
		// and rebuilding every row.
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setText(items[index]);
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Null makes WheelView put a blank View in rows past either end.
		return null;
	}

	/**
	 * Observers are not kept, so changing items is not announced.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
