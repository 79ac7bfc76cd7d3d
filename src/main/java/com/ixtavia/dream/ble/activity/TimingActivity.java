/*
 * Shows the saved lights on a wheel and the six timers of the chosen light in a list, and lets the
 * user edit or enable them. setData rebuilds the device list and a new wheel adapter from the
 * app's device-info map, then setTimedata parses the chosen device's raw timer bytes (timeData)
 * into TimeDatas, which TimeAdapter renders. Scrolling the wheel sets selectMac and timeData. A
 * broadcast for that address, or a return from PopActivity, reloads them from the app and
 * re-renders. Tapping a row opens PopActivity with that timer's values, and tapping a row's icon
 * flips its enable byte and sends the timer through MyBluetoothGatt.
 */
package com.ixtavia.dream.ble.activity;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.bean.MyBluetoothGatt;
import com.ixtavia.dream.ble.bean.TimeData;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.Tool;
import com.ixtavia.dream.ble.wheel.OnWheelScrollListener;
import com.ixtavia.dream.ble.wheel.WheelView;
import com.ixtavia.dream.ble.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class TimingActivity extends Activity {
    public Resources mResources;

    public App myApplication;
    /**
     * Holds the same array object as the selected device's timedata, not a copy, so bytes written
     * into that device's array show up the next time setTimedata parses it; setTimedata reads up
     * to index 84, so it needs at least 85 bytes.
     */
    public byte [] timeData;
    /**
     * Keyed by timer index 0 to 5; filled only by setTimedata, cleared by setData and when the
     * wheel is on its first item, and read by the list rows and both click paths.
     */
    public Hashtable<Integer,TimeData> TimeDatas;
    private MyWheelViewAdapter myWheelViewAdapter;
    private ListView time_list;
    public TimeAdapter mTimeAdapter;
    private WheelView timing_wheelview;
    /**
     * Empty while the wheel's first item is chosen; list clicks and every reload check it before
     * touching a device.
     */
    private String selectMac = "";
    private LayoutInflater mInflator;
    public Context mContext;
    /**
     * Devices in the key order of the app's device-info map; wheel item n shows element n - 1.
     */
    private ArrayList<MyBluetoothGatt> mDataArrayList = new ArrayList<MyBluetoothGatt>();
    private String TAG = getClass().getSimpleName();
    /**
     * Bit 0 is never tested; Monday to Sunday are bits 1 to 7, and EVERYDAY is those seven bits
     * ORed together, 0x02 + 0x04 + ... + 0x80 = 0xFE.
     */
    public static final int SUN = 0x80; // 128 ;周日
    public static final int SAT = 0x40; // 64 ;周六
    public static final int FRI = 0x20; // 32 ;周五
    public static final int THU = 0x10; // 16 ;周四
    public static final int WED = 0x08; // 8 ;周三
    public static final int TUE = 0x04; // 4 ;周二
    public static final int MON = 0x02; // 2 ;周一
    public static final int EVERYDAY = 0xFE; // 254 ;每天

    /**
     * Pads both fields to two digits, e.g. hour 7 and minute 5 give "07:05".
     */
    public String mTimerFormat = "%02d:%02d";
    public Handler timingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // What 3 is only sent by timerReceiver; any other message is ignored and false is
            // returned.
            switch (msg.what) {
                case 3:
                    String deviceAddr = msg.getData().getString("deviceAddr","");
                    // The "null" check is needed because timerReceiver prefixes the extra with "",
                    // so a broadcast without an address arrives as the text "null"; broadcasts for
                    // other lights are ignored.
                    if (!"".equals(deviceAddr)&&!"null".equals(deviceAddr)&&deviceAddr.equals(selectMac)) {
                        // timeData is replaced only when selectMac is also a key of the GATT map;
                        // otherwise setData below re-parses whatever timeData already holds.
                        if (myApplication.getBleGattMap().containsKey(selectMac)) {
                            MyBluetoothGatt mMyBluetoothGatt = myApplication.getAllTrionesDevicesInfo().get(selectMac);
                            if(mMyBluetoothGatt!=null){
                                selectMac = mMyBluetoothGatt.mAddr;
                                Log.e(TAG, "" + mMyBluetoothGatt.timedata.length);
                                timeData = mMyBluetoothGatt.timedata;
                            }
                        }
                        // Rebuilds the wheel and re-parses timeData into TimeDatas before the list
                        // is told to redraw.
                        setData();
                        if (mTimeAdapter!=null){
                            mTimeAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * MainTabActivity's receiver puts the timer frames a light notifies into its timedata; this
     * one then has timingHandler show them.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the handler so the reload runs on the handler's thread rather than
            // inside onReceive.
            Message msg = timingHandler.obtainMessage(3);
            msg.getData().putString("deviceAddr", "" + intent.getStringExtra("address"));
            timingHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing);
        mInflator = getLayoutInflater();
        mResources = getResources();
        myApplication = App.getApp();
        mContext = getApplicationContext();
        // Created before setData and the adapter, since both read it.
        if (TimeDatas == null) {
            TimeDatas = new Hashtable<Integer, TimeData>();
        }
        mTimeAdapter = new TimeAdapter();
        timing_wheelview = findViewById(R.id.timing_wheelview);
        time_list = findViewById(R.id.time_list);
        time_list.setAdapter(mTimeAdapter);
        // Stays hidden until a device is picked on the wheel.
        time_list.setVisibility(View.INVISIBLE);
        setData();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(timerReceiver, new IntentFilter("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"));

        timing_wheelview.setVisibleItems(1);
        time_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!"".equals(selectMac) && selectMac != null) {
                    Intent mIntent = new Intent(TimingActivity.this, PopActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("index", position);
                    mBundle.putString("MAC", selectMac);
                    // A row with no parsed timer, e.g. before any timer bytes arrived, still gets
                    // every key, with zeros and false, so PopActivity always finds the same
                    // extras.
                    if (TimeDatas.containsKey(position)) {
                        TimeData mTimeData = TimeDatas.get(position);
                        if (mTimeData != null) {
                            mBundle.putInt("day", mTimeData.day);
                            mBundle.putInt("hour", mTimeData.hour);
                            mBundle.putInt("minute", mTimeData.minute);
                            mBundle.putBoolean("isOn", mTimeData.isOn);
                            mBundle.putBoolean("isWork", mTimeData.isWork);
                        }
                    }else{
                        mBundle.putInt("day", 0);
                        mBundle.putInt("hour", 0);
                        mBundle.putInt("minute", 0);
                        mBundle.putBoolean("isOn", false);
                        mBundle.putBoolean("isWork", false);
                    }
                    mIntent.putExtras(mBundle);
                    // onActivityResult reloads the data for any request and result code, so
                    // cancelling in PopActivity also refreshes the list.
                    startActivityForResult(mIntent, 100);
                    Log.e("", "selectMac = " + selectMac);
                } else {
                    Toast.makeText(mContext, mResources.getString(R.string.select_device),Toast.LENGTH_SHORT).show();
                }
            }
        });
        timing_wheelview.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            @Override
            public void onScrollingFinished(WheelView wheel, int item) {
                int num = wheel.getCurrentItem();
                LogUtil.i(TAG,"onScrollingFinished num="+num+"mDataArrayList.size="+mDataArrayList.size());
                // With 3 devices, num ranges 0 to 3 and 3 > num - 1 holds for all of them; num 0
                // means the wheel's first item, which clears the selection.
                if(mDataArrayList.size()>(num-1)){
                    // item 0 of the wheel is the placeholder entry, devices start at 1
                    if ((num - 1) < 0) {
                        selectMac = "";
                        time_list.setVisibility(View.INVISIBLE);
                    } else {
                        time_list.setVisibility(View.VISIBLE);
                        MyBluetoothGatt mMyBluetoothGatt = mDataArrayList.get(num - 1);
                        if (mMyBluetoothGatt != null) {
                            selectMac = mMyBluetoothGatt.mAddr;
                            LogUtil.e(TAG, "selectMac = " + selectMac);
                            Log.e(TAG ," mMyBluetoothGatt.timedata="+ Tool.bytes2HexString(mMyBluetoothGatt.timedata));
                            // timeData is pointed at the device's own array before parsing, so
                            // later toggles written into that array are parsed from the same
                            // bytes.
                            timeData = mMyBluetoothGatt.timedata;
                            mMyBluetoothGatt.setDate();
                        }
                        // Overwrites keys 0 to 5 only when timeData is non-null; TimeDatas is not
                        // cleared first on this path.
                        setTimedata();
                        mTimeAdapter.notifyDataSetChanged();
                    }
                }
                // Covers the first-item case, where the rows fall back to zeros.
                if("".equals(selectMac)){
                    TimeDatas.clear();
                    mTimeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, " onActivityResult requestCode = " + requestCode);
        // Same reload as the handler's what-3 case, done after PopActivity returns so the edited
        // timer is shown.
        if (myApplication.getBleGattMap().containsKey(selectMac)) {
            MyBluetoothGatt mMyBluetoothGatt = myApplication.getAllTrionesDevicesInfo().get(selectMac);
            if(mMyBluetoothGatt!=null){
                selectMac = mMyBluetoothGatt.mAddr;
                Log.e(TAG, "" + Tool.bytes2HexString(mMyBluetoothGatt.timedata));
                timeData = mMyBluetoothGatt.timedata;
            }
        }
        setData();
        mTimeAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including right after onCreate, so setData runs
        // twice on first launch.
        setData();
        super.onResume();
    }

    /**
     * Rebuilds everything from the app's current device map each call, and a new wheel adapter is
     * created each time rather than updated.
     */
    private void setData() {
        myWheelViewAdapter = new MyWheelViewAdapter();
        mDataArrayList.clear();
        Iterator<String> mIterator = myApplication.getAllTrionesDevicesInfo().keySet().iterator();
        while (mIterator.hasNext()) {
            String addr = mIterator.next();
            LogUtil.i(TAG,"addr = "+addr);
            MyBluetoothGatt mMyBluetoothGatt = myApplication.getAllTrionesDevicesInfo().get(addr);
            mDataArrayList.add(mMyBluetoothGatt);
        }
        LogUtil.i(TAG,"mDataArrayList.size="+mDataArrayList.size());
        if (TimeDatas != null) {
            // Cleared before parsing so that, when timeData is null, the list falls back to zeros
            // instead of keeping the old timers.
            TimeDatas.clear();
        }
        setTimedata();
        myWheelViewAdapter.setData(mDataArrayList);
        timing_wheelview.setViewAdapter(myWheelViewAdapter);
    }

    // Each of the 6 timers occupies 14 bytes in timeData
    private void setTimedata() {
        if (timeData != null) {
            for (int i = 0; i < 6; i++) {
                TimeData timeItem = new TimeData();
                // Per timer the block spans bytes 14i + 1 to 14i + 14: e.g. for i = 2, flag at 29,
                // hour at 33, minute at 34, day at 36, on/off at 42. The day is masked so the
                // Sunday bit gives 128 rather than a negative number, e.g. 0x82 becomes 130 = SUN
                // | MON instead of -126.
                timeItem.day = (timeData[8 + 14 * i]&0x000000ff);
                // Hour and minute are not masked, which is fine while they stay below 128.
                timeItem.hour = timeData[5 + 14 * i];
                timeItem.minute = timeData[6 + 14 * i];
                // Only 0xF0 counts as enabled; any other byte leaves isWork false, and
                // MyOnClickListener writes 0x0F to disable.
                if((timeData[1 + 14 * i]&0x000000FF)==0xF0){
                    timeItem.isWork = true;
                }
                // Same 0xF0 test for the on/off action; for i = 5 this reads index 84, the last
                // byte used.
                if((timeData[14 + 14 * i]&0x000000FF)==0xF0){
                    timeItem.isOn = true;
                }
                TimeDatas.put(i, timeItem);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the label from the day bits in Monday to Sunday order, joined by spaces, e.g. 0x06
     * gives the MON string, a space, then the TUE string; the exact mask 0xFE is replaced by the
     * single EVERYDAY string, and 0 gives "".
     */
    private String getDay(int day) {
        String strDay = "";
        if ((day & MON) == MON) {
            strDay = strDay + mResources.getString(R.string.MON);
        }
        if ((day & TUE) == TUE) {
            strDay = strDay + " " + mResources.getString(R.string.TUE);
        }
        if ((day & WED) == WED) {
            strDay = strDay + " " + mResources.getString(R.string.WED);
        }
        if ((day & THU) == THU) {
            strDay = strDay + " " + mResources.getString(R.string.THU);
        }
        if ((day & FRI) == FRI) {
            strDay = strDay + " " + mResources.getString(R.string.FRI);
        }
        if ((day & SAT) == SAT) {
            strDay = strDay + " " + mResources.getString(R.string.SAT);
        }

        if ((day & SUN) == SUN) {
            strDay = strDay + " " + mResources.getString(R.string.SUN);
        }
        if (day == EVERYDAY) {
            strDay = mResources.getString(R.string.EVERYDAY);
        }

        return strDay;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG,"onDestroy--------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(timerReceiver);
        LogUtil.i(TAG,"onDestroy--------");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The activity finishes on key release, and the key event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Wheel item 0 is the resource placeholder string and item i > 0 is the device name of list
     * entry i - 1.
     */
    private class MyWheelViewAdapter implements WheelViewAdapter {
        public ArrayList<String> arraylistName = new ArrayList<String>();
        public ArrayList<BluetoothGatt> data = new ArrayList<BluetoothGatt>();

        public void setData(ArrayList arraylistName) {
            this.arraylistName.clear();
            this.arraylistName.add("" + mResources.getString(R.string.huadong));
            for (int i = 0; i < arraylistName.size(); i++) {
                MyBluetoothGatt mMyBluetoothGatt = (MyBluetoothGatt)arraylistName.get(i);
                if (mMyBluetoothGatt != null) {
                    // The name shown comes from the BluetoothDevice behind each entry's GATT
                    // connection.
                    this.arraylistName.add(mMyBluetoothGatt.bluetoothGatt.getDevice().getName());
                }
            }
            this.data.addAll(arraylistName);
        }
        @Override
        public int getItemsCount() {
            return arraylistName.size();
        }
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Inflates a fresh view on every call and ignores convertView; the connection icon is
            // always hidden here.
            View view = mInflator.inflate(R.layout.wheel_item, null);
            TextView tx = view.findViewById(R.id.tx_lable);
            ImageView img_conn = view.findViewById(R.id.img_conn);
            img_conn.setVisibility(View.GONE);
            tx.setText("" + arraylistName.get(index));
            return view;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }
    }

    /**
     * Caches the row's views, built in getView and stored as the row view's tag.
     */
    public class TimeViewHolder {
        TextView tx_timing;
        TextView tx_day;
        ImageView time_open;
        TextView operation_switch;
        ImageView img1;
    }

    /**
     * Always shows six rows, one per timer; mArrayList only supplies the count, and getItem
     * returns the last view built for a row, or null if none was built yet.
     */
    private class TimeAdapter extends BaseAdapter {
        private ArrayList mArrayList = new ArrayList();
        private HashMap<Integer, View> mItemHashMap = new HashMap<Integer, View>();
        private LayoutInflater mInflator;

        public TimeAdapter() {
            super();
            mInflator = getLayoutInflater();
           for (int i=0;i<6;i++){
               mArrayList.add(i);
           }
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return mItemHashMap.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Because a new view is inflated each time, its tag is always null and the holder is
            // rebuilt on every call.
            view = mInflator.inflate(R.layout.time_item, null);
            TimeViewHolder mTimeViewHolder = (TimeViewHolder)view.getTag();
            if(mTimeViewHolder==null){
                mTimeViewHolder = new TimeViewHolder();
                mTimeViewHolder.tx_timing = view.findViewById(R.id.tx_timing);
                mTimeViewHolder.operation_switch = view.findViewById(R.id.operation_switch);
                mTimeViewHolder.tx_day = view.findViewById(R.id.tx_day);
                mTimeViewHolder.time_open = view.findViewById(R.id.time_open);
                mTimeViewHolder.img1 = view.findViewById(R.id.img1);
            }
            // A new listener per bind, holding the row index and holder; isWork starts false and
            // is set true only for an enabled timer, so each tap flips to the opposite state.
            MyOnClickListener mMyOnClickListener = new MyOnClickListener(i,mTimeViewHolder);
            mTimeViewHolder.time_open.setOnClickListener(mMyOnClickListener);
            mTimeViewHolder.tx_timing.setText("00:00");
            // Rows without a parsed timer show 00:00, no days, the closed icon and OFF.
            if (TimeDatas != null && TimeDatas.containsKey(i)) {
                TimeData mTimeData = TimeDatas.get(i);
                if (mTimeData != null) {
                    String timeStr = String.format(mTimerFormat,
                            mTimeData.hour, mTimeData.minute);
                    mTimeViewHolder.tx_timing.setText("" + timeStr);
                    mTimeViewHolder.tx_day.setText("" + getDay(mTimeData.day));
                    if (mTimeData.isWork) {
                        mTimeViewHolder.time_open.setImageResource(R.drawable.ic_open);
                        mTimeViewHolder.time_open.setOnClickListener(mMyOnClickListener.setIsWork(true));
                    } else {
                        mTimeViewHolder.time_open.setImageResource(R.drawable.ic_close);
                    }
                    // isOn chooses between the NO and OFF labels and the two bulb images.
                    if (mTimeData.isOn) {
                        mTimeViewHolder.operation_switch.setText(mResources.getString(R.string.NO));
                        mTimeViewHolder.img1.setImageResource(R.drawable.ic_light_n);
                    } else {
                        mTimeViewHolder.operation_switch.setText(mResources.getString(R.string.OFF));
                        mTimeViewHolder.img1.setImageResource(R.drawable.ic_light_u);
                    }
                }
            }else{
                String timeStr = String.format(mTimerFormat, 0,0);
                mTimeViewHolder.tx_timing.setText("" + timeStr);
                mTimeViewHolder.tx_day.setText("");
                mTimeViewHolder.time_open.setImageResource(R.drawable.ic_close);
                mTimeViewHolder.operation_switch.setText(mResources.getString(R.string.OFF));
            }
            mItemHashMap.put(i,view);
            view.setTag(mTimeViewHolder);
            return view;
        }
    }

    /**
     * Toggles one timer's enable flag on the selected device: it writes the byte setTimedata reads
     * (offset 1 + 14 * position), swaps the icon, copies the new state into TimeDatas, and sends
     * the timer's stored values to the device.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private boolean isWork = false;
        private int position;
        private TimeViewHolder mTimeViewHolder;
        public MyOnClickListener(int position,TimeViewHolder mTimeViewHolder){
            this.position = position;
            this.mTimeViewHolder = mTimeViewHolder;
        }
        public MyOnClickListener setIsWork(boolean isWork){
            this.isWork = isWork;
            return this;
        }
        @Override
        public void onClick(View view) {
            // Nothing is written or sent unless selectMac is a key of the GATT map; the log line
            // runs in every case.
            if (myApplication.getBleGattMap().containsKey(selectMac)) {
                MyBluetoothGatt mMyBluetoothGatt = myApplication.getAllTrionesDevicesInfo().get(selectMac);
                if(mMyBluetoothGatt!=null){
                    if (isWork) {
                        // 0x0F is written when disabling, 0xF0 when enabling; setTimedata treats
                        // only 0xF0 as enabled.
                        mMyBluetoothGatt.timedata[1 + position * 14] = (byte) (0x0F);
                        mTimeViewHolder.time_open.setImageResource(R.drawable.ic_close);
                        isWork = false;
                    } else {
                        mMyBluetoothGatt.timedata[1 + position * 14] = (byte) (0xF0);
                        mTimeViewHolder.time_open.setImageResource(R.drawable.ic_open);
                        isWork = true;
                    }
                    // Relies on TimeDatas holding an entry for this row, which setTimedata
                    // supplies once timer bytes are loaded.
                    TimeData mTimeData = TimeDatas.get(position);
                    mTimeData.isWork = isWork;
                    // Sends the row's stored hour, minute, day and isOn with the new flag; the
                    // fifth argument is fixed at 0 and the day is cut to its low 8 bits as a byte.
                    mMyBluetoothGatt.setNewTime(position, isWork, mTimeData.hour, mTimeData.minute, 0, (byte)(mTimeData.day&0x000000ff), mTimeData.isOn);
                    mMyBluetoothGatt.sendNewTime(position, isWork);
                }
            }
            Log.e("", "position = " + position + " isWork = " + isWork);
        }
    }
}
