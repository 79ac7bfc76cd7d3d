/*
 * Holds state for one BLE device address and builds command frames sent through the group
 * connection for that address. setDate sends the current clock. Timers are set up in two steps:
 * setNewTime stores an entry under a slot position in mNewTimelist, then sendNewTime turns the
 * stored entry for that slot into a frame, so it must follow setNewTime for the same slot.
 */
package com.ixtavia.dream.ble.bean;

import android.bluetooth.BluetoothGatt;

import com.ixtavia.dream.ble.net.NetConnectBle;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.Tool;

import java.util.Calendar;
import java.util.Hashtable;

public class MyBluetoothGatt {

	public BluetoothGatt bluetoothGatt;
	public String mAddr;


	public byte[] timedata=new byte[87];	//定时器数据
	public static final byte[] TIME_HEADER={0x32,0x52,0x72,0x34,0x54,0x74};
	public static final byte[] TIME_FOOTER={0x23,0x25,0x27,0x43,0x45,0x47};
	public boolean isLong=true;
	public boolean isTriones=true;
	
	public Hashtable<Integer, TimeData> mNewTimelist=new Hashtable<Integer, TimeData>();
	private String TAG = getClass().getSimpleName();

	public void setDate() {
		Calendar cd=Calendar.getInstance();
		int year = cd.get(Calendar.YEAR);
		int month= cd.get(Calendar.MONTH);
		int day = cd.get(Calendar.DAY_OF_MONTH);
		int hour = cd.get(Calendar.HOUR_OF_DAY);
		int minute = cd.get(Calendar.MINUTE);
		int second = cd.get(Calendar.SECOND);
		int week = cd.get(Calendar.DAY_OF_WEEK);
		LogUtil.i(TAG, "year="+year+" --month="+month+"--day="+day+"--hour="+hour+"--minute="+minute+"--second="+second+"--week="+week);
		// Frame: two fixed bytes, then two-digit year, 1-based month (Calendar.MONTH is 0-based),
		// day, hour, minute, second, and weekday from 0 for Sunday to 6 for Saturday, then two
		// fixed bytes. Example: a Thursday in March gives month byte 3 and weekday byte 4.
		byte bt[] = {0x10, 0x14, (byte) (year % 100 & 0xFF), (byte) (month + 1 & 0xFF), (byte) (day & 0xFF),
			(byte) (hour & 0xFF), (byte) (minute & 0xFF), (byte) (second & 0xFF), (byte) (week - 1 & 0xFF), 0x00, 0x01};
		NetConnectBle.getInstanceByGroup(new String[]{mAddr}).setHvData(bt);
		LogUtil.i(TAG, "setDate=="+Tool.bytes2HexString(bt));
	}

	public void setDayData() {
	}

	public void setNewTime(int dayPosition, boolean isWork, int hour, int minute, int seconds, byte weekLoop, boolean isOn){
		TimeData timeData=new TimeData();
		LogUtil.i(TAG, "weekLoop="+weekLoop);

		timeData.day=weekLoop;
		timeData.hour=hour;
		timeData.minute=minute;
		timeData.second = seconds;
		timeData.isOn=isOn;
		timeData.isWork=isWork;
		// Replaces any earlier entry for the same slot.
		mNewTimelist.put(dayPosition, timeData);

	}

	public void sendNewTime(int dayPosition, boolean isWork) {
		// Positions from 6 on send nothing. The TIME_HEADER and TIME_FOOTER tables are indexed by
		// dayPosition and hold 6 entries.
		if (dayPosition < 6) {
			// 8-byte timer frame: footer, work flag, hour, minute, second, weekday mask, on/off flag, header
			byte bt[] = new byte[8];
			TimeData timeData=mNewTimelist.get(dayPosition);
			// The work and on flags are sent as 0xF0 for true and 0x0F for false.
			bt[1] = (byte) (timeData.isWork?0xF0:0x0F);
			bt[2] = (byte) timeData.hour;
			bt[3] = (byte) timeData.minute;
			bt[4] = (byte) timeData.second;

			bt[5] = (byte) timeData.day;
			bt[6] = (byte) (timeData.isOn?0xF0:0x0F);
			bt[0] = TIME_FOOTER[dayPosition];
			bt[7] = TIME_HEADER[dayPosition];

			NetConnectBle.getInstanceByGroup(new String[]{mAddr}).setHvData(bt);
		}
	}

}
