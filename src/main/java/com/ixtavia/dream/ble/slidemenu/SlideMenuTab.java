/*
 * Builds a tab strip on the activity's tab row and stacks each tab's content view in one frame,
 * with at most one shown. addTab appends an indicator sized to a share of the screen width, adds
 * its content hidden, and wires a click to check(index) followed by the optional
 * OnTabClickListener. check shows the chosen page and tells sub tabs they were checked or
 * unchecked. The lifecycle methods pass each event to every sub tab in the order added. The
 * constructor looks up both views, so the activity's layout must already be set.
 */
package com.ixtavia.dream.ble.slidemenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.utils.Tool;

import java.util.ArrayList;

/**
 * The tab row of R.layout.activity_main_tab and the pager that shows the checked tab's view.
 */
public class SlideMenuTab {
	private final Activity mActivity;
	private final LinearLayout tabRow;
	private final FrameLayout pager;
	private final ArrayList<SingleTabIndicatorView> tabs = new ArrayList<SingleTabIndicatorView>();
	/**
	 * -1 until the first check; after that, the index last passed to check, even one with no tab.
	 */
	private int checked = -1;
	private OnTabClickListener onTabClickListener;

	public interface OnTabClickListener {
		void onClick(SingleTabIndicatorView indicator);
	}

	public SlideMenuTab(Activity activity) {
		mActivity = activity;
		tabRow = activity.findViewById(R.id.linearLayout_tabs);
		pager = activity.findViewById(R.id.frameLayout_pager);
	}

	/**
	 * tabsAcross tabs fill the width of the screen; more scroll.
	 */
	public void addTab(final SingleTabIndicatorView indicator, int tabsAcross) {
		// Taken before the add, so it equals the tab's position in tabs and in the pager; nothing
		// removes tabs, so the captured index stays valid.
		final int index = tabs.size();
		tabs.add(indicator);
		// Example: a width of 1080 px with tabsAcross 4 gives 270 px per tab; tabsAcross 0 throws
		// ArithmeticException.
		int width = Tool.getDisplayMetrics(mActivity).x / tabsAcross;
		tabRow.addView(indicator, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		View content = indicator.getSubTab().getContentView();
		content.setVisibility(View.GONE);
		pager.addView(content);
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check(index);
				if (onTabClickListener != null) {
					onTabClickListener.onClick(indicator);
				}
			}
		});
	}

	public void check(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			SingleTabIndicatorView tab = tabs.get(i);
			// Only the tab at index gets check(); unCheck goes only to the previously checked tab.
			// Checking the current tab again calls its check() a second time with no unCheck.
			boolean on = i == index;
			tab.setChecked(on);
			tab.getSubTab().getContentView().setVisibility(on ? View.VISIBLE : View.GONE);
			if (on) {
				tab.getSubTab().check();
			} else if (i == checked) {
				tab.getSubTab().unCheck();
			}
		}
		// An index with no tab hides every page and leaves checked pointing at it.
		checked = index;
	}

	public int getCheckedPager() {
		return checked;
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		onTabClickListener = listener;
	}

	public void onPause() {
		for (SingleTabIndicatorView tab : tabs) {
			tab.getSubTab().onPause();
		}
	}

	public void onResume() {
		for (SingleTabIndicatorView tab : tabs) {
			tab.getSubTab().onResume();
		}
	}

	public void onDestroy() {
		for (SingleTabIndicatorView tab : tabs) {
			tab.getSubTab().onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (SingleTabIndicatorView tab : tabs) {
			tab.getSubTab().onActivityResult(requestCode, resultCode, data);
		}
	}
}
