/*
 * Loads the slot's fields from the extras into seven day boxes, a 24-hour time picker, an on/off
 * radio pair and an enable switch, and packs them back on save. Day boxes map to weekday bits by
 * position in two parallel arrays, so both arrays must keep the same order. The slot is sent
 * through the light's MyBluetoothGatt before the cached timedata bytes are patched, and the screen
 * returns RESULT_OK even when App holds no entry for the light.
 */
package com.ixtavia.dream.ble.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.bean.MyBluetoothGatt;

/**
 * Edits one weekly timer slot ("index") of the Triones light "MAC", opened from a TimingActivity
 * row with the slot's day mask, hour, minute, isOn (light on or off) and isWork (enabled). Save
 * sends the slot and leaves it in the light's timedata, which TimingActivity re-reads.
 */
public class PopActivity extends Activity {

    /**
     * DAY_BITS[i] is the mask bit of the box DAY_IDS[i].
     */
    private static final int[] DAY_BITS = {TimingActivity.MON, TimingActivity.TUE, TimingActivity.WED,
            TimingActivity.THU, TimingActivity.FRI, TimingActivity.SAT, TimingActivity.SUN};
    private static final int[] DAY_IDS = {R.id.checkBox_mon, R.id.checkBox_tue, R.id.checkBox_wed,
            R.id.checkBox_thu, R.id.checkBox_fri, R.id.checkBox_sat, R.id.checkBox_sun};

    private int index;
    private String mac;
    private TimePicker timePicker;
    private RadioButton rbOn;
    private CompoundButton switchWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        Bundle extras = getIntent().getExtras();
        index = extras.getInt("index");
        mac = extras.getString("MAC");
        int day = extras.getInt("day");
        for (int i = 0; i < DAY_IDS.length; i++) {
            ((CheckBox) findViewById(DAY_IDS[i])).setChecked((day & DAY_BITS[i]) == DAY_BITS[i]);
        }
        timePicker = findViewById(R.id.timePicker_pop);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(extras.getInt("hour"));
        timePicker.setCurrentMinute(extras.getInt("minute"));
        rbOn = findViewById(R.id.radioButton_on);
        rbOn.setChecked(extras.getBoolean("isOn"));
        ((RadioButton) findViewById(R.id.radioButton_off)).setChecked(!extras.getBoolean("isOn"));
        switchWork = findViewById(R.id.switch_work);
        switchWork.setChecked(extras.getBoolean("isWork"));

        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        int day = 0;
        for (int i = 0; i < DAY_IDS.length; i++) {
            if (((CheckBox) findViewById(DAY_IDS[i])).isChecked()) {
                // The mask is the OR of the checked days' bits; no box checked gives 0.
                day |= DAY_BITS[i];
            }
        }
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        boolean isOn = rbOn.isChecked();
        boolean isWork = switchWork.isChecked();
        MyBluetoothGatt mMyBluetoothGatt = App.getApp().getAllTrionesDevicesInfo().get(mac);
        if (mMyBluetoothGatt != null) {
            // Seconds are always sent as 0.
            mMyBluetoothGatt.setNewTime(index, isWork, hour, minute, 0, (byte) day, isOn);
            mMyBluetoothGatt.sendNewTime(index, isWork);
            // The slot's bytes where TimingActivity.setTimedata reads them.
            byte[] timedata = mMyBluetoothGatt.timedata;
            // Each slot takes 14 bytes: for index 2 the bytes written are 29, 33, 34, 36 and 42;
            // enabled stores 0xF0, disabled 0x0F, and the on/off flag uses the same pair.
            timedata[1 + 14 * index] = (byte) (isWork ? 0xF0 : 0x0F);
            timedata[5 + 14 * index] = (byte) hour;
            timedata[6 + 14 * index] = (byte) minute;
            timedata[8 + 14 * index] = (byte) day;
            timedata[14 + 14 * index] = (byte) (isOn ? 0xF0 : 0x0F);
        }
        setResult(RESULT_OK);
        finish();
    }
}
