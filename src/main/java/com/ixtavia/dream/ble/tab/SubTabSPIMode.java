/*
 * SPI light tab: initView wires each control to one MainTabActivity call, and that call turns it
 * into a frame. The tab keeps no state beyond its views. Unlike the RGB tab, nothing is throttled:
 * every seek bar step, toggle or mode pick goes out at once. onShow, check and unCheck do nothing.
 */
package com.ixtavia.dream.ble.tab;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.adapter.OnSeekBarChangeListenerAdapter;
import com.ixtavia.dream.ble.slidemenu.SubTabView;

/**
 * SPI lights: on/off, start/stop, mode, brightness and speed. Each goes out as the SPI control
 * frame that MainTabActivity builds from its DeviceInfo.status.
 */
public class SubTabSPIMode extends SubTabView {
	private ToggleButton tbOnOff, tbStartStop;
	private SeekBar seekbarBrightness, seekbarSpeed;
	private TextView tvBrightness, tvSpeed;

	public SubTabSPIMode(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_spi_mode, null);
		tbOnOff = mContentView.findViewById(R.id.toggleButton_spi_onoff);
		tbStartStop = mContentView.findViewById(R.id.toggleButton_spi_run);
		seekbarBrightness = mContentView.findViewById(R.id.seekBar_spi_brightness);
		seekbarSpeed = mContentView.findViewById(R.id.seekBar_spi_speed);
		tvBrightness = mContentView.findViewById(R.id.textView_spi_brightness);
		tvSpeed = mContentView.findViewById(R.id.textView_spi_speed);
		// The labels read 100 until the bars first move; no call is sent for that starting value.
		tvBrightness.setText(mActivity.getString(R.string.brightness_set, "100"));
		tvSpeed.setText(mActivity.getString(R.string.speed_set, "100"));

		tbOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// spiOpenClose(true) writes 1, the byte that close() sends, so "on" passes false.
				mActivity.spiOpenClose(!isChecked);
			}
		});
		tbStartStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike on/off, checked maps straight to true here.
				mActivity.spiStartStop(isChecked);
			}
		});
		seekbarBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is ignored, so a progress set from code also sends a brightness call,
				// one per step.
				tvBrightness.setText(mActivity.getString(R.string.brightness_set, String.valueOf(progress)));
				mActivity.setBrightNess(progress);
			}
		});
		seekbarSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// As SubTabHvMode: the slowest speed is 1, not 0.
				int speed = progress == 0 ? 1 : progress;
				// Label and frame show the same clamped value: progress 0 and 1 both give 1,
				// progress 50 gives 50.
				tvSpeed.setText(mActivity.getString(R.string.speed_set, String.valueOf(speed)));
				mActivity.setSpeed(speed);
			}
		});
		// Picking a row hands its mode number to sendSpiMode; the rows come from the spi_mode
		// string array.
		ModeList.bind(mContentView.findViewById(R.id.listView_spi_mode), R.array.spi_mode,
				new ModeList.OnModeSelect() {

					@Override
					public void onModeSelect(int model) {
						mActivity.sendSpiMode(model);
					}
				});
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
