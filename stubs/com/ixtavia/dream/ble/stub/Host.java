package com.ixtavia.dream.ble.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;

import com.ixtavia.dream.ble.service.BluetoothLeServiceSingle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * STAND-IN for the phone's part that Robolectric leaves out: the user has granted Bluetooth and
 * location, and binding BluetoothLeServiceSingle hands the app a created instance of it.
 */
public class Host {

	public static BluetoothLeServiceSingle bindService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		BluetoothLeServiceSingle service = Robolectric.setupService(BluetoothLeServiceSingle.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothLeServiceSingle.class), service.onBind(null));
		return service;
	}
}
