package com.ixtavia.dream.ble.bean;

/**
 * A music file on the phone.
 */
public class Mp3 {
	public String name;
	public String path;

	public Mp3(String name, String path) {
		this.name = name;
		this.path = path;
	}
}
