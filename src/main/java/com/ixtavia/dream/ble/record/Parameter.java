package com.ixtavia.dream.ble.record;

public class Parameter {
	/**
	 * True while the microphone is being listened to; listening ends when it turns false.
	 */
	public static boolean isblow = false;
}
