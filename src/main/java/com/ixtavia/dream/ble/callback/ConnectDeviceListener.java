/*
 * Callback reporting whether a device connection attempt succeeded.
 */
package com.ixtavia.dream.ble.callback;

public interface ConnectDeviceListener {

	public void onConnect(boolean isSuccess);
}
