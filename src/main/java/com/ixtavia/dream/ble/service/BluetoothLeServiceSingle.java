package com.ixtavia.dream.ble.service;
// SKELETON: to be replaced by the real class
public class BluetoothLeServiceSingle extends android.app.Service {
	@Override public android.os.IBinder onBind(android.content.Intent intent) { return null; }
	public boolean initialize() { return false; }
	public boolean connect(String address) { return false; }
}
