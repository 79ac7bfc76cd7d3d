package com.ixtavia.dream.ble.utils;

public class NumberHelper {

	/**
	 * Pads a number to at least two digits: 7 gives "07", 12 gives "12".
	 */
	public static String LeftPad_Two_Zero(int num) {
		return String.format("%02d", num);
	}
}
