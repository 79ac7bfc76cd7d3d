/*
 * Binds in-process: onBind returns a LocalBinder whose getService hands back this object, and
 * initialize must run before connect, which refuses while no adapter is held. Each connect opens a
 * new GATT with autoConnect off, and the callback then updates App's gatt map, device list and
 * Triones map. On connect it discovers services and subscribes to the notify characteristic. Each
 * step is broadcast with the light's address, and notifications are forwarded as hex text and raw
 * bytes.
 */
package com.ixtavia.dream.ble.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.bean.MyBluetoothGatt;
import com.ixtavia.dream.ble.constants.CommonConstant;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.Tool;

import java.util.UUID;

/**
 * Connects lights and keeps their GATTs in App; tells the screens what happens through
 * broadcasts.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeServiceSingle extends Service {
	/**
	 * Receivers must filter on these exact action strings.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String ACTION_CHAR_READED = "com.example.bluetooth.le.ACTION_CHAR_READED";
	/**
	 * The standard Client Characteristic Configuration descriptor; writing
	 * ENABLE_NOTIFICATION_VALUE to it makes the light send notifications, while
	 * setCharacteristicNotification alone only enables delivery on the phone.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private String TAG = getClass().getSimpleName();
	private BluetoothAdapter mBluetoothAdapter;
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeServiceSingle getService() {
			return BluetoothLeServiceSingle.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Null when the system has no BluetoothManager or no adapter, which makes initialize
		// return false.
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			LogUtil.e(TAG, "connect: not initialized or no address");
			return false;
		}
		// Each call opens another GATT, so two calls for one address leave two; the map keeps the
		// later one, and the earlier one goes to the close branch if it reports a disconnect.
		mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		return true;
	}

	private void broadcast(String action, String address) {
		Intent intent = new Intent(action);
		intent.putExtra("address", address);
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Replaces any earlier GATT stored for this address.
				App.getApp().getBleGattMap().put(address, gatt);
				// A light that dropped is listed again once it is connected.
				if (!App.getApp().getBleDevices().contains(gatt.getDevice())) {
					App.getApp().getBleDevices().add(gatt.getDevice());
				}
				String name = gatt.getDevice().getName();
				// The prefix test ignores case, so "Triones" and "TRIONES" both match; only these
				// lights get the MyBluetoothGatt entry that PopActivity looks up.
				if (name != null && name.toUpperCase().startsWith("TRIONES")) {
					MyBluetoothGatt myGatt = new MyBluetoothGatt();
					myGatt.bluetoothGatt = gatt;
					myGatt.mAddr = address;
					App.getApp().getAllTrionesDevicesInfo().put(address, myGatt);
				}
				LogUtil.i(TAG, "connected " + address);
				broadcast(ACTION_GATT_CONNECTED, address);
				// Discovery starts after the connected broadcast, so receivers cannot yet use the
				// light's services at that point.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				LogUtil.i(TAG, "disconnected " + address);
				// Identity test: only the GATT the map holds goes through App.closeGatt; an older
				// one for the same address is closed directly.
				if (App.getApp().getBleGattMap().get(address) == gatt) {
					App.getApp().closeGatt(address);
				} else {
					gatt.close();
				}
				App.getApp().removeDisconnectDevice(address);
				broadcast(ACTION_GATT_DISCONNECTED, address);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A missing service or characteristic skips the subscription, but the discovered
			// broadcast still goes out.
			BluetoothGattService service = gatt.getService(UUID.fromString(CommonConstant.minServiceid32));
			BluetoothGattCharacteristic notify = service == null ? null
					: service.getCharacteristic(UUID.fromString(CommonConstant.characid32Min));
			if (notify != null) {
				gatt.setCharacteristicNotification(notify, true);
				BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
				if (descriptor != null) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(descriptor);
				}
			}
			broadcast(ACTION_GATT_SERVICES_DISCOVERED, gatt.getDevice().getAddress());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			// Both text and raw bytes are sent; the address tells receivers which of several
			// connected lights spoke.
			intent.putExtra("HexValue", Tool.bytes2HexString(value));
			intent.putExtra("byteValues", value);
			intent.putExtra("address", gatt.getDevice().getAddress());
			sendBroadcast(intent);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The read broadcast carries no address, unlike the others.
			Intent intent = new Intent(ACTION_CHAR_READED);
			intent.putExtra("HexValue", Tool.bytes2HexString(characteristic.getValue()));
			sendBroadcast(intent);
		}
	};
}
