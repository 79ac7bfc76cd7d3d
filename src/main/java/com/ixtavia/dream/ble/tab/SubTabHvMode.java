/*
 * Lets the user choose a mode from a wheel, step through modes with previous and next buttons, and
 * set speed and brightness with seekbars, sending each change through mActivity. Mode entries come
 * from a string array whose items hold a label and a mode number separated by a comma. Type 6 uses
 * its own array and the setMinRgb commands, and hides the brightness row. Seekbar values are sent
 * while dragging and again on release, when saveSpeed or saveBrightNess is also called. Every
 * change shows the power button as on.
 */
package com.ixtavia.dream.ble.tab;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.adapter.OnSeekBarChangeListenerAdapter;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.task.GCD;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.wheel.OnWheelChangedListener;
import com.ixtavia.dream.ble.wheel.WheelModelAdapter;
import com.ixtavia.dream.ble.wheel.WheelView;

public class SubTabHvMode extends SubTabView {
	private ImageButton imgBtnPre, imgBtnNext;
	private SeekBar seekbarBrightness, seekbarSpeed;
	private TextView tvSpeed, tvMode, tvBrightness;
	private WheelView listViewModel;
	private WheelModelAdapter wheelAdapterModel;
	/**
	 * Mode number of the selected entry; 1 at start while the wheel shows item 0.
	 */
	private int model = 1;
	private String[] rgbModel;

	public SubTabHvMode(MainTabActivity activity) {
		super(activity);
	}
	
	public SubTabHvMode(MainTabActivity activity,int type) {
		super(activity,type);
	}
	private String TAG = getClass().getSimpleName();
	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_mode, null);
		initViews();
	}

	@Override
	public void onShow() {

	}
	

	private void initViews() {
		imgBtnPre = mContentView.findViewById(R.id.imageButtonPre);
		imgBtnNext = mContentView.findViewById(R.id.imageButtonNext);
		seekbarBrightness = mContentView.findViewById(R.id.seekBar_brightness);
		seekbarSpeed = mContentView.findViewById(R.id.seekBar_speed);

		// Both bars start full, and their labels show 100 to match.
		seekbarBrightness.setProgress(100);
		seekbarSpeed.setProgress(100);
		tvSpeed = mContentView.findViewById(R.id.textView_speed);
		tvBrightness = mContentView.findViewById(R.id.textView_brightness);

		tvSpeed.setText(mActivity.getResources().getString(R.string.speed_set, "100"));
		tvBrightness.setText(mActivity.getResources().getString(R.string.brightness_set, String.valueOf(100)));
		// Type 6 has no brightness control here, so the bar, its label and their parent row are
		// hidden.
		if(type == 6){
			seekbarBrightness.setVisibility(View.GONE);
			tvBrightness.setVisibility(View.GONE);
			((View)tvBrightness.getParent()).setVisibility(View.GONE);
		}
		seekbarBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				String brightNess = mActivity.getResources().getString(R.string.brightness_set, String.valueOf(progress));
				tvBrightness.setText(brightNess);
				
				// Gated send; the label still updates on every step.
				setBrightNess(progress);
				mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
			}

		});

		// On release, sends the final brightness directly without the gate and saves it; returning
		// false lets the SeekBar still handle the touch.
		seekbarBrightness.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mActivity.setHvBrightness(seekbarBrightness.getProgress());
					mActivity.saveBrightNess();
				}
				return false;
			}
		});

		seekbarSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Speed 0 is sent and shown as 1; the release handler also floors at 1.
				if (progress == 0) {
					if(type == 6){
						mActivity.setMinRgbSpeed(1);
					}else{
						mActivity.setHvSpeed(1);
					}
					tvSpeed.setText(mActivity.getResources().getString(R.string.speed_set, "1"));
				} else {
					if(type == 6){
						mActivity.setMinRgbSpeed(progress);
					}else{
						mActivity.setHvSpeed(progress);
					}
					tvSpeed.setText(mActivity.getResources().getString(R.string.speed_set, "" +progress));
				}
				mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
			}
		});
		seekbarSpeed.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Repeats the final speed on release, floored at 1, then saves it.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(type == 6){
						mActivity.setMinRgbSpeed(Math.max(seekbarSpeed.getProgress(), 1));
					}else{
						mActivity.setHvSpeed(Math.max(seekbarSpeed.getProgress(), 1));
					}
					mActivity.saveSpeed();
					mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
				}
				return false;
			}
		});

		listViewModel = mContentView.findViewById(R.id.listViewModel);
		tvMode = mContentView.findViewById(R.id.textView_mode); // 显示模式的文本框
		if(type == 6){
			rgbModel = mActivity.getResources().getStringArray(R.array.min_rgbw_mode);
		}else{
			rgbModel = mActivity.getResources().getStringArray(R.array.hv_rgb_mode);
		}
		LogUtil.i(TAG, "initview model==" + model);
		String[] modelStrings = new String[rgbModel.length];
		// Each entry is label,number, e.g. "X,3" gives wheel text X and mode 3; only the labels go
		// to the wheel adapter.
		for (int i = 0; i < rgbModel.length; i++) {
			String[] datas = rgbModel[i].split(",");
			modelStrings[i] = datas[0];
		}
		wheelAdapterModel = new WheelModelAdapter(mActivity, modelStrings);

		listViewModel.setViewAdapter(wheelAdapterModel);
		// Starts on the first entry without sending any mode.
		listViewModel.setCurrentItem(0);
		tvMode.setText(modelStrings[0]);

		listViewModel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				
				LogUtil.i(TAG, "addChangingListener oldValue==" + oldValue + "----newValue==" + newValue);
				// Maps the new wheel index back to its entry; the part after the comma must parse
				// as an int.
				String[] datas = rgbModel[newValue].split(",");
				model = Integer.parseInt(datas[1]);
				LogUtil.i(TAG, "addChangingListener model==" + model);
				tvMode.setText(datas[0]);
				if(type == 6) {
					mActivity.setMinRgbWMode(Integer.parseInt(datas[1]));
				}else{
					mActivity.setHvRgbMode(Integer.parseInt(datas[1]));
				}
				LogUtil.i(TAG, "model string:" + datas[0]);
				mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
			}

		});

		imgBtnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "imgBtnPre model==" + model);
				// Mode numbers are expected to run 1, 2, 3 in list order, so mode model sits at
				// index model - 1 and index model - 2 is the one before it; e.g. model 3 moves to
				// index 1. On mode 1 nothing happens.
				if(model >1){
					listViewModel.setCurrentItem(model - 2);
					if(type == 6) {
						mActivity.setMinRgbWMode(model);
					}else{
						mActivity.setHvRgbMode(model);
					}
					mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
				}
			}
		});

		imgBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "imgBtnNext model==" + model);
				// Under the same numbering, index model is the entry after the current one, e.g.
				// model 2 moves to index 2, the third entry; model is first capped at the number
				// of entries.
				if(model > rgbModel.length){
					model = rgbModel.length;
				}
				listViewModel.setCurrentItem(model );
				if(type == 6) {
					mActivity.setMinRgbWMode(model);
				}else{
					mActivity.setHvRgbMode(model);
				}
				mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
			}
		});

	}

    private boolean bSendBright = true;

	/**
	 * The block reads the bar's progress when it runs, so it sends the newest position; progress
	 * itself is only logged. Calls made while a send is pending are dropped.
	 */
	private void setBrightNess(final int progress) {
        if(bSendBright) {
            bSendBright = false;
            GCD.dispatch_after(50, new GCD.Block() {
                @Override
                public void IBuild() {
                    mActivity.setHvBrightness(seekbarBrightness.getProgress());
                    bSendBright  = true;
                }
            });
        }
		LogUtil.i("ble","progress:"+progress);
	}

	@Override
	public void onSetTabFlag() {
		// The mode tab uses flag 2; both color tabs use 1.
		tabFlag = 2;
	}

	@Override
	public void check() {

	}

	@Override
	public void unCheck() {

	}

}
