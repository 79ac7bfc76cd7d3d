package com.ixtavia.dream.ble.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Tool {

	/**
	 * Bytes as upper-case hex pairs separated by spaces, for example "7E 04 01".
	 */
	public static String bytes2HexString(byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(i == 0 ? "" : " ").append(String.format("%02X", b[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Each int is one frame byte, so only its low 8 bits are shown.
	 */
	public static String intArray2HexString(int[] code) {
		byte[] b = new byte[code.length];
		for (int i = 0; i < code.length; i++) {
			b[i] = (byte) code[i];
		}
		return bytes2HexString(b);
	}

	/**
	 * One frame byte per int: the low 8 bits, so -2 and 0xfe both give 0xfe.
	 */
	public static byte[] int2bytearray(int i) {
		return new byte[]{(byte) (i & 0xff)};
	}

	public static int[] getRGB(int color) {
		return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
	}

	public static void delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static Point getDisplayMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
