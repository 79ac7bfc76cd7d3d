/*
 * Single-colour dimming tab on the shared level-and-mode layout. A 0..100 bar updates its label
 * and calls setDim on every change, and the ModeList of R.array.dim_mode passes a tapped row's
 * value to setDimModel. The bar starts at 100 without sending it.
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
 * Single-colour dimming: the dim bar (setDim) and the dim modes (setDimModel).
 */
public class SubTabDim extends SubTabView {
	private SeekBar seekbarDim;
	private TextView tvDim;

	public SubTabDim(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_level_mode, null);
		tvDim = mContentView.findViewById(R.id.textView_level);
		seekbarDim = mContentView.findViewById(R.id.seekBar_level);
		// Set before the listener is attached, so 100 is only shown, not sent.
		seekbarDim.setProgress(100);
		tvDim.setText(mActivity.getString(R.string.dim_set, "100"));
		seekbarDim.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvDim.setText(mActivity.getString(R.string.dim_set, String.valueOf(progress)));
				// No throttle: each step while dragging sends a frame, and 0 is sent as is.
				mActivity.setDim(progress);
			}
		});
		ModeList.bind(mContentView.findViewById(R.id.listView_modes), R.array.dim_mode,
				new ModeList.OnModeSelect() {

					@Override
					public void onModeSelect(int model) {
						mActivity.setDimModel(model);
					}
				});
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSetTabFlag() {
		tabFlag = 3;
	}

	@Override
	public void check() {
	}

	@Override
	public void unCheck() {
	}
}
