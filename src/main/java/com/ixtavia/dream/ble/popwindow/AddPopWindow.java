package com.ixtavia.dream.ble.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixtavia.dream.ble.R;

/**
 * The menu of an SPI light's back button: four items under the button. A tap on an item closes
 * the menu and tells the listener which one it was.
 */
public class AddPopWindow extends PopupWindow implements View.OnClickListener {
	private OnMenuItemClickListener itemClickListener;

	public interface OnMenuItemClickListener {
		void item1Click();

		void item2Click();

		void item3Click();

		void item4Click();
	}

	public AddPopWindow(Activity context) {
		super(View.inflate(context, R.layout.pop_add_menu, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the menu on every Android version.
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		setOutsideTouchable(true);
		View view = getContentView();
		view.findViewById(R.id.pop_item1).setOnClickListener(this);
		view.findViewById(R.id.pop_item2).setOnClickListener(this);
		view.findViewById(R.id.pop_item3).setOnClickListener(this);
		view.findViewById(R.id.pop_item4).setOnClickListener(this);
	}

	public void setItemClickListener(OnMenuItemClickListener listener) {
		itemClickListener = listener;
	}

	public void showPopupWindow(View parent) {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(parent);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
			case R.id.pop_item1:
				itemClickListener.item1Click();
				break;
			case R.id.pop_item2:
				itemClickListener.item2Click();
				break;
			case R.id.pop_item3:
				itemClickListener.item3Click();
				break;
			case R.id.pop_item4:
				itemClickListener.item4Click();
				break;
		}
	}
}
