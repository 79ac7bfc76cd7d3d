package com.ixtavia.dream.ble.bean;

import java.io.Serializable;

/**
 * One timer entry as filled by setNewTime. day holds the weekLoop value and isOn the on/off flag.
 */
public class TimeData implements Serializable {
	public boolean isWork;
	public int day;
	public int hour;
	public int minute;
	public boolean isOn;
	public int second;
}
