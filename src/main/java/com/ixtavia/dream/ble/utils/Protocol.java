package com.ixtavia.dream.ble.utils;

import android.content.Context;

import com.ixtavia.dream.ble.R;

/**
 * Maps a light's advertised name to its type, and builds the SPI lights' packet.
 */
public class Protocol {

	/**
	 * The screen title: the family name for the types whose lights all share one name, the
	 * light's own name otherwise.
	 */
	public static String getName(Context context, String upperName) {
		int type = getTypeByName(context, upperName);
		if (type >= 1 && type <= 4) {
			return context.getResources().getStringArray(R.array.type_titles)[type];
		}
		return upperName;
	}

	/**
	 * 1 SPI, 2/3/4 the hv lights with 3, 4 and 5 channels, 5 the Dream family, 6 Triones, 0 any
	 * other light.
	 */
	public static int getTypeByName(Context context, String type) {
		if (type == null) {
			return 0;
		}
		if (type.equals(context.getString(R.string.text_spi))) {
			return 1;
		} else if (type.equals(context.getString(R.string.text_hv_3))) {
			return 2;
		} else if (type.equals(context.getString(R.string.text_hv_4))) {
			return 3;
		} else if (type.equals(context.getString(R.string.text_hv_5))) {
			return 4;
		} else if (type.toUpperCase().startsWith("DREAM")) {
			return 5;
		} else if (type.toUpperCase().startsWith("TRIONES")) {
			return 6;
		}
		return 0;
	}

	/**
	 * SPI packet: 7B, command, sub-command, data length, data, checksum, BF. The checksum is the
	 * low byte of the sum of command, sub-command, length and data.
	 */
	public static byte[] createPackage(byte cmd, byte sub, byte[] data) {
		int len = data == null ? 0 : data.length;
		byte[] frame = new byte[len + 6];
		frame[0] = 0x7b;
		frame[1] = cmd;
		frame[2] = sub;
		frame[3] = (byte) len;
		int sum = (cmd & 0xff) + (sub & 0xff) + len;
		for (int i = 0; i < len; i++) {
			frame[4 + i] = data[i];
			sum += data[i] & 0xff;
		}
		frame[len + 4] = (byte) sum;
		frame[len + 5] = (byte) 0xbf;
		return frame;
	}
}
