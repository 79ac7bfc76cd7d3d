package com.ixtavia.dream.ble.bean;

/**
 * Last state sent to a light. status: SPI control (0 command, 1 start/stop, 2 brightness,
 * 3 speed, 4 mode, 5 to 7 RGB). hvstatus: hv lights (0 on/off, 1 brightness, 2 speed, 3 mode,
 * 4 to 6 RGB, 7 cool, 8 warm). parameters: SPI settings (0 chip, 1 colour order, 2 and 3 the
 * number of pixels, high byte first).
 */
public class DeviceInfo {
	public byte[] status = new byte[8];
	public byte[] hvstatus = new byte[]{1, 100, 100, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0};
	public byte[] parameters = new byte[4];
}
