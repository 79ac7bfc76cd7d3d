/*
 * Inflates one layout in the constructor, looks up its parts once and makes it the dialog's
 * content, so each with/set call changes one view and returns this for chaining. Calls may come in
 * any order before show. The effect and duration are read only inside show, so changing them
 * afterwards takes hold at the next show. The custom area holds at most one inflated layout, which
 * callers fetch with getContentView to reach its views.
 */
package com.ixtavia.dream.ble.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.custom_mode_view.Effectstype;

/**
 * A dialog with a title bar (icon and title), a divider, a message, an area for a layout of the
 * caller's and two buttons; set up by chained calls, it plays its entry effect when shown.
 */
public class NiftyDialogBuilder extends Dialog {
	private final View mDialogView;
	private final LinearLayout mTitleBar;
	private final TextView mTitle, mMessage;
	private final ImageView mIcon;
	private final View mDivider;
	private final FrameLayout mCustom;
	private final Button mButton1, mButton2;
	private View mContentView;
	private Effectstype type;
	/**
	 * Length of the entry animation in milliseconds.
	 */
	private int mDuration = 300;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		mDialogView = View.inflate(context, R.layout.dialog_nifty, null);
		mTitleBar = mDialogView.findViewById(R.id.nifty_title_bar);
		mTitle = mDialogView.findViewById(R.id.nifty_title);
		mMessage = mDialogView.findViewById(R.id.nifty_message);
		mIcon = mDialogView.findViewById(R.id.nifty_icon);
		mDivider = mDialogView.findViewById(R.id.nifty_divider);
		mCustom = mDialogView.findViewById(R.id.nifty_custom);
		mButton1 = mDialogView.findViewById(R.id.nifty_button1);
		mButton2 = mDialogView.findViewById(R.id.nifty_button2);
		setContentView(mDialogView);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
		// IllegalArgumentException for a string it cannot parse; the other colour setters work the
		// same way.
		mTitle.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		mDivider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withTitleBarColor(String color) {
		mTitleBar.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder setMessageHide() {
		// GONE rather than INVISIBLE, so the message takes no space.
		mMessage.setVisibility(View.GONE);
		return this;
	}

	public NiftyDialogBuilder withIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder withBtn1Selector(int resid) {
		mButton1.setBackgroundResource(resid);
		return this;
	}

	public NiftyDialogBuilder withBtn2Selector(int resid) {
		mButton2.setBackgroundResource(resid);
		return this;
	}

	/**
	 * Puts the layout in the dialog's custom area, height pixels high; getContentView returns it.
	 */
	public NiftyDialogBuilder setCustomView(int layout, Context context, int height) {
		mContentView = View.inflate(context, layout, null);
		// Clearing first makes a second call replace the earlier layout instead of stacking it.
		mCustom.removeAllViews();
		// The width fills the dialog; the height is in pixels.
		mCustom.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		return this;
	}

	public NiftyDialogBuilder setDialogBackgroundColor(int color) {
		mDialogView.setBackgroundColor(color);
		return this;
	}

	public View getContentView() {
		// Null until setCustomView has been called.
		return mContentView;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	@Override
	public void show() {
		super.show();
		// Without withEffect the dialog appears with no animation.
		if (type != null) {
			mDialogView.startAnimation(type.getAnimation(mDuration));
		}
	}
}
