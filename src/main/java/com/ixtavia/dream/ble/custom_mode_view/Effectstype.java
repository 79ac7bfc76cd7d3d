package com.ixtavia.dream.ble.custom_mode_view;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * How NiftyDialogBuilder's dialog comes in when it is shown.
 */
public enum Effectstype {
	/** Slides up into place from one dialog height below it. */
	SlideBottom;

	public Animation getAnimation(long duration) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(duration);
		return animation;
	}
}
