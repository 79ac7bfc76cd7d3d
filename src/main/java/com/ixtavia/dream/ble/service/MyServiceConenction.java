package com.ixtavia.dream.ble.service;
// SKELETON: to be replaced by the real class
import android.content.ComponentName;
import android.os.IBinder;
public class MyServiceConenction implements android.content.ServiceConnection {
	public interface ServiceConnectListener {
		void onConnect(ComponentName name, IBinder service, BluetoothLeServiceSingle bLeService);
		void onDisConnect(ComponentName name);
		void didConnect(ComponentName name, BluetoothLeServiceSingle bLeService);
	}
	public void setServiceConnectListener(ServiceConnectListener l) {}
	@Override public void onServiceConnected(ComponentName name, IBinder service) {}
	@Override public void onServiceDisconnected(ComponentName name) {}
}
