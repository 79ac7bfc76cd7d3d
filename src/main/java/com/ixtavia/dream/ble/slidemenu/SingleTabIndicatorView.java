/*
 * A vertical, centred LinearLayout with an icon above a title that acts as one tab button and
 * carries the SubTabView it opens. The constructor also runs the sub tab's initView and then
 * onSetTabFlag, so the sub tab's content view exists before SlideMenuTab.addTab asks for it.
 * setChecked swaps the icon between the two resource ids and mirrors the state in the view's
 * selected flag.
 */
package com.ixtavia.dream.ble.slidemenu;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab's button: its icon over its title. Builds the tab's view.
 */
public class SingleTabIndicatorView extends LinearLayout {
	private final int normalIcon, checkedIcon;
	private final ImageView icon;
	private final SubTabView subTab;

	/**
	 * normalIcon, checkedIcon and title are resource ids; title goes through
	 * TextView.setText(int).
	 */
	public SingleTabIndicatorView(Context context, int normalIcon, int checkedIcon, int title, SubTabView subTab) {
		super(context);
		this.normalIcon = normalIcon;
		this.checkedIcon = checkedIcon;
		this.subTab = subTab;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		icon.setImageResource(normalIcon);
		addView(icon);
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		addView(tv);
		// initView must come first: getContentView returns null until initView assigns
		// mContentView, and SlideMenuTab reads it right after construction.
		subTab.initView();
		subTab.onSetTabFlag();
	}

	public SubTabView getSubTab() {
		return subTab;
	}

	public void setChecked(boolean checked) {
		icon.setImageResource(checked ? checkedIcon : normalIcon);
		setSelected(checked);
	}
}
