/*
 * Passes the result of binding BluetoothLeServiceSingle to one listener. On connect it unwraps the
 * LocalBinder to reach the service instance, then calls onConnect and didConnect in that order. On
 * disconnect it forwards only the component name. Both callbacks are dropped while no listener is
 * set, so setServiceConnectListener must run before the bind completes.
 */
package com.ixtavia.dream.ble.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound BluetoothLeServiceSingle to its listener.
 */
public class MyServiceConnection implements ServiceConnection {
	private ServiceConnectListener listener;

	public interface ServiceConnectListener {
		void onConnect(ComponentName name, IBinder service, BluetoothLeServiceSingle bLeService);

		void onDisConnect(ComponentName name);

		void didConnect(ComponentName name, BluetoothLeServiceSingle bLeService);
	}

	public void setServiceConnectListener(ServiceConnectListener listener) {
		this.listener = listener;
	}

	/**
	 * onConnect lets the listener set the service up; didConnect follows once it has.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast expects BluetoothLeServiceSingle's LocalBinder; any other binder throws
		// ClassCastException here, before the listener is even checked.
		BluetoothLeServiceSingle bLeService = ((BluetoothLeServiceSingle.LocalBinder) service).getService();
		if (listener != null) {
			listener.onConnect(name, service, bLeService);
			listener.didConnect(name, bLeService);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (listener != null) {
			listener.onDisConnect(name);
		}
	}
}
