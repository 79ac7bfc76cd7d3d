package com.ixtavia.dream.ble.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.ixtavia.dream.ble.utils.Tool;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for a Bluetooth LE LED light (a device, not part of the app), carried by Robolectric's
 * Bluetooth shadows. It advertises its name and address to the app's LE scans, accepts the app's
 * GATT connection, offers the service the app writes to (a Triones light ffd5/ffd9, any other
 * ffe5/ffe9) and the one it notifies on (ffd0/ffd4), keeps every frame written to it and can send
 * a notification frame. Like a light, it reports a connection change to the GATT it has now only.
 */
public class FakeLight {
	private static final String BASE = "-0000-1000-8000-00805f9b34fb";
	private final BluetoothDevice device;
	private final List<byte[]> frames = new ArrayList<byte[]>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notifier;

	public FakeLight(String name, String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(name);
		shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt newGatt) {
				accept(newGatt);
			}
		});
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + BASE);
	}

	private static BluetoothGattService service(String serviceId, String charId, int properties) {
		BluetoothGattService service = new BluetoothGattService(uuid(serviceId), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(charId), properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(c);
		return service;
	}

	private synchronized void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
		boolean triones = device.getName().toUpperCase().startsWith("TRIONES");
		shadow.addDiscoverableService(triones ? service("ffd5", "ffd9", write) : service("ffe5", "ffe9", write));
		BluetoothGattService notify = service("ffd0", "ffd4", BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
		notifier = notify.getCharacteristic(uuid("ffd4"));
		shadow.addDiscoverableService(notify);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				frames.add(c.getValue().clone());
				app.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicRead(g, c, status);
			}
		});
		app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
	}

	/**
	 * Shows this light to every LE scan the app has running.
	 */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			callback.onLeScan(device, -50, new byte[0]);
		}
	}

	public BluetoothDevice device() {
		return device;
	}

	/**
	 * The GATT the app opened to this light, or null before it connected.
	 */
	public synchronized BluetoothGatt gatt() {
		return gatt;
	}

	public List<byte[]> frames() {
		return frames;
	}

	public byte[] lastFrame() {
		return frames.isEmpty() ? null : frames.get(frames.size() - 1);
	}

	public void clearFrames() {
		frames.clear();
	}

	/**
	 * Lower-case hex pairs with spaces, as the issues write frames: "7e 04 01".
	 */
	public static String hex(byte[] frame) {
		return frame == null ? null : Tool.bytes2HexString(frame).toLowerCase();
	}

	/**
	 * The light notifies the app on ffd4.
	 */
	public void notifyFrame(byte[] data) {
		notifier.setValue(data);
		app.onCharacteristicChanged(gatt, notifier);
	}

	public synchronized void disconnect() {
		app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
	}
}
