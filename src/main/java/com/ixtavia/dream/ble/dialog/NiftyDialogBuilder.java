package com.ixtavia.dream.ble.dialog;
// SKELETON: to be replaced by the real class
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import com.ixtavia.dream.ble.custom_mode_view.Effectstype;
public class NiftyDialogBuilder extends android.app.Dialog {
	public NiftyDialogBuilder(Context c, int theme) { super(c, theme); }
	public NiftyDialogBuilder withTitle(CharSequence t) { return this; }
	public NiftyDialogBuilder withTitleColor(String c) { return this; }
	public NiftyDialogBuilder withDividerColor(String c) { return this; }
	public NiftyDialogBuilder withTitleBarColor(String c) { return this; }
	public NiftyDialogBuilder setMessageHide() { return this; }
	public NiftyDialogBuilder withIcon(Drawable d) { return this; }
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean b) { return this; }
	public NiftyDialogBuilder withDuration(int d) { return this; }
	public NiftyDialogBuilder withEffect(Effectstype e) { return this; }
	public NiftyDialogBuilder withButton1Text(CharSequence t) { return this; }
	public NiftyDialogBuilder withButton2Text(CharSequence t) { return this; }
	public NiftyDialogBuilder withBtn1Selector(int r) { return this; }
	public NiftyDialogBuilder withBtn2Selector(int r) { return this; }
	public NiftyDialogBuilder setCustomView(int layout, Context c, int height) { return this; }
	public NiftyDialogBuilder setDialogBackgroundColor(int c) { return this; }
	public View getContentView() { return null; }
	public NiftyDialogBuilder setButton1Click(View.OnClickListener l) { return this; }
	public NiftyDialogBuilder setButton2Click(View.OnClickListener l) { return this; }
}
