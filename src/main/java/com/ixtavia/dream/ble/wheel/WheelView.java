/*
 * Vertical wheel picker built from plain child rows. Every change of the current item clears and
 * rebuilds all rows from the adapter, then tells the changing listeners. A drag turns whole item
 * heights of finger travel into steps, clamped to the first and last item. The scrolling listeners
 * hear the start and end of each touch.
 */
package com.ixtavia.dream.ble.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Vertical picker: shows the current item in the middle with visibleItems / 2 neighbours above
 * and below it. Dragging a finger up or down moves one item per item height.
 */
public class WheelView extends LinearLayout {
	private static final int ITEM_HEIGHT_DP = 40;
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private float lastY;
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is not taken.
	 */
	public void setCurrentItem(int index) {
		// Setting the same index returns here too, so listeners only hear real changes, and a drag
		// clamped at an end sends nothing.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemHeight() {
		return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// Always visibleItems / 2 * 2 + 1 rows: with 5 and current item 0 the rows are -2 to 2,
		// the first two blank; an even count such as 4 also gives 5 rows.
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
			if (item == null) {
				item = new View(getContext());
			}
			// Neighbours are dimmed to 0.4 so the middle row reads as selected.
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			// Without an adapter the touch is not consumed, so it is left for the parent views.
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up brings the next items into the middle.
				int steps = (int) ((lastY - event.getY()) / itemHeight());
				if (steps != 0) {
					// Only whole steps are taken off lastY, so the rest carries on: at 80 px per
					// item, 170 px up gives 2 steps and leaves 10 px toward the next one.
					lastY -= steps * itemHeight();
					setCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps)));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this, currentItem);
				}
				break;
		}
		return true;
	}
}
