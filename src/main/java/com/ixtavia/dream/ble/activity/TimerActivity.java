/*
 * Each switch acts only when its checked state changes: turning it on reads the pickers at that
 * moment and sends them, so later picker changes reach the lights only after switching off and on
 * again. Turning it off sends the cancel with 0. Every event asks NetConnectBle.getInstanceByGroup
 * for the screen's address list, and the screen reads no timer back from the lights.
 */
package com.ixtavia.dream.ble.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.net.NetConnectBle;

/**
 * On-timer and off-timer of the light or group that MainTabActivity controls (extra "name" is the
 * title). Switching a timer on sends it to each of the screen's lights (extra "address"); switching
 * it off cancels it on them.
 */
public class TimerActivity extends Activity {

    private TimePicker timePickerOn;
    private TimePicker timePickerOff;
    private NumberPicker numberPickerMode;
    private String[] address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        TextView tvTitle = findViewById(R.id.textView_timer_title);
        tvTitle.setText(getIntent().getStringExtra("name"));
        address = getIntent().getStringArrayExtra("address");

        timePickerOn = findViewById(R.id.timePicker_on);
        timePickerOff = findViewById(R.id.timePicker_off);
        timePickerOn.setIs24HourView(true);
        timePickerOff.setIs24HourView(true);
        // The mode the light starts in is one frame byte.
        numberPickerMode = findViewById(R.id.numberPicker_mode);
        // The range 1 to 255 fits the one byte the mode takes, leaving 0 out.
        numberPickerMode.setMinValue(1);
        numberPickerMode.setMaxValue(255);

        CompoundButton switchOn = findViewById(R.id.switch_timer_on);
        switchOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The 24-hour view keeps the hour from 0 to 23.
                    NetConnectBle.getInstanceByGroup(address).timerOn(timePickerOn.getCurrentHour(),
                            timePickerOn.getCurrentMinute(), numberPickerMode.getValue());
                } else {
                    NetConnectBle.getInstanceByGroup(address).turnOnOffTimerOn(0);
                }
            }
        });
        CompoundButton switchOff = findViewById(R.id.switch_timer_off);
        switchOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    NetConnectBle.getInstanceByGroup(address).timerOff(timePickerOff.getCurrentHour(),
                            timePickerOff.getCurrentMinute());
                } else {
                    NetConnectBle.getInstanceByGroup(address).turnOnOrOffTimerOff(0);
                }
            }
        });
    }
}
