/*
 * Colour tab for RGB lights. A touch on the colour wheel stores the picked red, green and blue,
 * recolours the brightness bar and queues a colour frame. Moving the bar queues a brightness
 * frame. Each kind of frame is throttled on its own through a flag and a 50 ms GCD delay. The
 * delayed block reads the shared field, so it sends whatever value is newest when it fires.
 */
package com.ixtavia.dream.ble.tab;

import android.view.View;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.task.GCD;
import com.ixtavia.dream.ble.utils.Tool;
import com.ixtavia.dream.ble.view.BlackWiteSelectView;
import com.ixtavia.dream.ble.view.MyColorPickerImageView4RGB;

/**
 * Rgb tabview includes color picker view and the brightness bar; MainTabActivity picks the frame by type
 *
 */
public class SubTabRgb extends SubTabView {
	private BlackWiteSelectView blackWiteSelectView;
	private int[] sendRgb = {255, 255, 255};
	private int p = 100;

	public SubTabRgb(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_hv_rgb, null);
		MyColorPickerImageView4RGB imageViewPicker = mContentView.findViewById(R.id.imageViewPicker);
		blackWiteSelectView = mContentView.findViewById(R.id.blackWiteSelectView);
		// Only the black-to-colour bar is used here; the cool and warm bars of the shared layout
		// stay hidden.
		mContentView.findViewById(R.id.coolSelectView).setVisibility(View.GONE);
		mContentView.findViewById(R.id.WarnSelectView).setVisibility(View.GONE);

		imageViewPicker.setOnTouchPixListener(new MyColorPickerImageView4RGB.OnTouchPixListener() {
			@Override
			public void onColorSelect(int color, float angle, float scale) {
				sendRgb = Tool.getRGB(color);
				// setStartColor reports nothing, so a new hue does not resend the brightness; only
				// moving the bar does.
				blackWiteSelectView.setStartColor(color);
				sendRgb();
			}
		});
		blackWiteSelectView.setOnSelectColor(new BlackWiteSelectView.OnSelectColor() {
			@Override
			public void onColorSelect(int color, int progress) {
				p = progress;
				setBrightness();
			}
		});
	}

	// At most one frame each 50 ms; the frame carries the value the finger has reached by then.
	private boolean bSendRgb = true;
	private void sendRgb() {
		if (bSendRgb) {
			// Cleared here and set again only inside the block, so touches in between just update
			// sendRgb and schedule nothing.
			bSendRgb = false;
			GCD.dispatch_after(50, new GCD.Block() {
				@Override
				public void IBuild() {
					mActivity.setRgb(sendRgb[0], sendRgb[1], sendRgb[2]);
					bSendRgb = true;
				}
			});
		}
	}

	/**
	 * Its own flag, so a pending colour frame never holds back a brightness frame or the other way
	 * round.
	 */
	private boolean bSendBright = true;
	private void setBrightness() {
		if (bSendBright) {
			bSendBright = false;
			GCD.dispatch_after(50, new GCD.Block() {
				@Override
				public void IBuild() {
					mActivity.setBrightNess(p);
					bSendBright = true;
				}
			});
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSetTabFlag() {
		tabFlag = 1;
	}

	@Override
	public void check() {
	}

	@Override
	public void unCheck() {
	}
}
