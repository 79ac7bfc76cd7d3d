/*
 * Mode tab. A wheel of names from R.array.rgb_mode sends the chosen entry's number through
 * setRgbMode, and the previous and next buttons step the wheel by one. The speed and brightness
 * bars keep their latest value in fields. Each bar's send goes out through its own flag-gated GCD
 * block.
 */
package com.ixtavia.dream.ble.tab;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.adapter.OnSeekBarChangeListenerAdapter;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.task.GCD;
import com.ixtavia.dream.ble.wheel.OnWheelChangedListener;
import com.ixtavia.dream.ble.wheel.WheelModelAdapter;
import com.ixtavia.dream.ble.wheel.WheelView;

/**
 * Mode tab: the mode wheel (R.array.rgb_mode, "name,value") with previous/next buttons, and the
 * speed and brightness bars.
 */
public class SubTabMode extends SubTabView {
	private TextView tvSpeed, tvMode, tvBrightness;
	private WheelView listViewModel;
	private String[] rgbModel;
	/**
	 * Both start at 100 and are put into the bars before their listeners exist, so they are shown,
	 * not sent.
	 */
	private int speed = 100, bright = 100;

	public SubTabMode(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_mode, null);
		SeekBar seekbarBrightness = mContentView.findViewById(R.id.seekBar_brightness);
		SeekBar seekbarSpeed = mContentView.findViewById(R.id.seekBar_speed);
		tvSpeed = mContentView.findViewById(R.id.textView_speed);
		tvBrightness = mContentView.findViewById(R.id.textView_brightness);
		tvMode = mContentView.findViewById(R.id.textView_mode);
		listViewModel = mContentView.findViewById(R.id.listViewModel);

		seekbarSpeed.setProgress(speed);
		seekbarBrightness.setProgress(bright);
		tvSpeed.setText(mActivity.getString(R.string.speed_set, String.valueOf(speed)));
		tvBrightness.setText(mActivity.getString(R.string.brightness_set, String.valueOf(bright)));

		rgbModel = mActivity.getResources().getStringArray(R.array.rgb_mode);
		String[] modelStrings = new String[rgbModel.length];
		for (int i = 0; i < rgbModel.length; i++) {
			// The name is the text before the first comma; an entry with no comma keeps its whole
			// text here but fails at datas[1] when chosen.
			modelStrings[i] = rgbModel[i].split(",")[0];
		}
		listViewModel.setViewAdapter(new WheelModelAdapter(mActivity, modelStrings));
		// The first mode's name fills the label without sending it; frames go out only when the
		// wheel changes.
		tvMode.setText(modelStrings[0]);
		listViewModel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String[] datas = rgbModel[newValue].split(",");
				tvMode.setText(datas[0]);
				// Integer.parseInt throws NumberFormatException if the text after the comma is not
				// a whole number.
				mActivity.setRgbMode(Integer.parseInt(datas[1]));
			}
		});
		mContentView.findViewById(R.id.imageButtonPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewModel.setCurrentItem(listViewModel.getCurrentItem() - 1);
			}
		});
		mContentView.findViewById(R.id.imageButtonNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewModel.setCurrentItem(listViewModel.getCurrentItem() + 1);
			}
		});

		seekbarSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Speed never drops below 1: progress 0 sends 1, while brightness has no floor and
				// sends 0.
				speed = Math.max(1, progress);
				tvSpeed.setText(mActivity.getString(R.string.speed_set, String.valueOf(speed)));
				setSpeed();
			}
		});
		seekbarBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				bright = progress;
				tvBrightness.setText(mActivity.getString(R.string.brightness_set, String.valueOf(bright)));
				setBrightNess();
			}
		});
	}

	// At most one frame each 50 ms; the frame carries the value the bar has reached by then.
	private boolean bSendSpeed = true;
	/**
	 * Example: dragging from 100 to 60 inside 50 ms arms one block; later moves only update speed,
	 * the block sends 60 and rearms the flag.
	 */
	private void setSpeed() {
		if (bSendSpeed) {
			bSendSpeed = false;
			GCD.dispatch_after(50, new GCD.Block() {
				@Override
				public void IBuild() {
					mActivity.setSpeed(speed);
					bSendSpeed = true;
				}
			});
		}
	}

	/**
	 * Separate from bSendSpeed, so moving one bar never holds back the other's frame.
	 */
	private boolean bSendBright = true;
	private void setBrightNess() {
		if (bSendBright) {
			bSendBright = false;
			GCD.dispatch_after(50, new GCD.Block() {
				@Override
				public void IBuild() {
					mActivity.setBrightNess(bright);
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
		tabFlag = 2;
	}

	@Override
	public void check() {
	}

	@Override
	public void unCheck() {
	}
}
