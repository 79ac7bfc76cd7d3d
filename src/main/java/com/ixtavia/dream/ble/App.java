/*
 * Holds process-wide Bluetooth state for the app: onCreate publishes the instance in the static
 * app field, creates the GATT map, the device-info map, the device list and the Mp3 list, and
 * installs the crash handler. Other code reaches this state through getApp(). The getters return
 * the live collections themselves, so callers change the shared state directly. getApp() returns
 * null until onCreate has run, and tempDevices stays null until setTempDevices is called.
 */
package com.ixtavia.dream.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.ixtavia.dream.ble.bean.Mp3;
import com.ixtavia.dream.ble.bean.MyBluetoothGatt;
import com.ixtavia.dream.ble.utils.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class App extends Application {
	public static final String tag = "ble";
	private boolean isUserReName;
	private HashMap<String, BluetoothGatt> hashMapGatt;
	private ArrayList<BluetoothDevice> bleDevices;
	public static App app;
	private Set<BluetoothDevice> tempDevices;
	private HashMap<String, MyBluetoothGatt> allTrionesDevicesInfo;
	private ArrayList<Mp3> mp3s;
	
	public boolean getIsUserReName() {
		return isUserReName;
	}

	public void setUserReName(boolean isUserReName) {
		this.isUserReName = isUserReName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		bleDevices = new ArrayList<BluetoothDevice>();
		hashMapGatt = new HashMap<String, BluetoothGatt>();
		allTrionesDevicesInfo = new HashMap<String, MyBluetoothGatt>();
		mp3s = new ArrayList<Mp3>();
		app = this;
		CrashHandler.getInstance().init(getApplicationContext());
	}

	public static synchronized App getApp() {
		return app;
	}
	
	public ArrayList<Mp3> getMp3s() {
		return mp3s;
	}

	public void setMp3s(ArrayList<Mp3> mp3s) {
		this.mp3s = mp3s;
	}

	public HashMap<String, BluetoothGatt> getBleGattMap() {
		return hashMapGatt;
	}
	
	public HashMap<String, MyBluetoothGatt> getAllTrionesDevicesInfo() {
		return allTrionesDevicesInfo;
	}

	/**
	 * Returns -1 for an empty address. Otherwise it closes and drops any GATT stored under that
	 * address and returns how many entries are left; with two entries, closing one returns 1.
	 */
	public int closeGatt(String address) {
		int size = -1;
		if (!address.isEmpty()) {
			if (hashMapGatt.containsKey(address)) {
				hashMapGatt.get(address).close();
				hashMapGatt.remove(address);
			}
			size = hashMapGatt.size();
		}
		return size;
	}

	/**
	 * Only removes the map entries; close() is not called on them here, unlike closeGatt.
	 */
	public void clearBleGatMap() {
		hashMapGatt.clear();
	}

	public ArrayList<BluetoothDevice> getBleDevices() {
		return bleDevices;
	}
	
	/**
	 * Matches the address ignoring case and removes only the first match. The break is needed
	 * because removal shifts later indices and leaves isize stale.
	 */
	public void removeDisconnectDevice(String address) {
		int isize = bleDevices.size();
		for (int i = 0; i < isize; i++) {
			BluetoothDevice tempDev = bleDevices.get(i);
			if (address.equalsIgnoreCase(tempDev.getAddress())) {
				bleDevices.remove(i);
				break;
			}
		}
	} 
	
	public Set<BluetoothDevice> getTempDevices() {
		return tempDevices;
	}

	public void setTempDevices(Set<BluetoothDevice> tempDevices) {
		this.tempDevices = tempDevices;
	}
}
