/*
 * Colour temperature tab on the shared level-and-mode layout. The 0..100 bar's progress is the
 * cool share and 100 minus it the warm share; each change updates the label and calls setCT. The
 * ModeList of R.array.ct_mode passes a tapped row's value to setCTModel. The tab starts at 50/50
 * and keeps no state beyond its views.
 */
package com.ixtavia.dream.ble.tab;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.adapter.OnSeekBarChangeListenerAdapter;
import com.ixtavia.dream.ble.slidemenu.SubTabView;

/**
 * Colour temperature: one bar from warm (left) to cool (right); warm and cool add up to 100
 * (setCT). Below it the colour temperature modes (setCTModel).
 */
public class SubTabCT extends SubTabView {
	private SeekBar seekbarCT;
	private TextView tvCT;

	public SubTabCT(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_level_mode, null);
		tvCT = mContentView.findViewById(R.id.textView_level);
		seekbarCT = mContentView.findViewById(R.id.seekBar_level);
		// Progress is set before the listener is attached, so the starting 50 only fills the label
		// by hand and is not sent to the light.
		seekbarCT.setProgress(50);
		tvCT.setText(mActivity.getString(R.string.ct_set, 50, 50));
		seekbarCT.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: progress 30 gives warm 70 and cool 30. Each step while dragging sends a
				// frame, with no throttle like SubTabMode's.
				int warm = 100 - progress;
				tvCT.setText(mActivity.getString(R.string.ct_set, warm, progress));
				mActivity.setCT(warm, progress);
			}
		});
		ModeList.bind(mContentView.findViewById(R.id.listView_modes), R.array.ct_mode,
				new ModeList.OnModeSelect() {

					@Override
					public void onModeSelect(int model) {
						mActivity.setCTModel(model);
					}
				});
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSetTabFlag() {
		tabFlag = 4;
	}

	@Override
	public void check() {
	}

	@Override
	public void unCheck() {
	}
}
