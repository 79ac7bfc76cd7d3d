/*
 * Plain record of a device's MAC address, name and group number.
 */
package com.ixtavia.dream.ble.bean;

public class MyChild {
	public String mac = "";
	public String name = "";
	public int myGroup;
}
