/*
 * Drives the launcher from three inputs: the LE scan, the saved group list and the bound BLE
 * service. Scan results reach addDevice on the UI thread, go into App's shared device list and are
 * copied into lights, whose order matches the light rows. groupNames likewise matches the group
 * rows, so a tap's position indexes either list directly. Scanning starts only once the runtime
 * permissions are granted and Bluetooth is on, from whichever of onCreate,
 * onRequestPermissionsResult or onActivityResult sees the last condition met. A row tapped before
 * the service is bound still opens the control screen, only without connect calls.
 */
package com.ixtavia.dream.ble.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.adapter.SelectGroupAdapter;
import com.ixtavia.dream.ble.db.GroupDevice;
import com.ixtavia.dream.ble.service.BluetoothLeServiceSingle;
import com.ixtavia.dream.ble.service.MyServiceConnection;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.SharePersistent;

import java.util.ArrayList;

/**
 * The launcher. Scans for BLE lights and lists them with the kept groups; a tap on a light or a
 * group connects its lights through BluetoothLeServiceSingle and opens MainTabActivity, a long
 * press on a light puts it in a group. Groups are kept as one GroupDevice list in SharePersistent.
 */
public class MainActivity extends Activity {
	/**
	 * Key under which the whole groupDevices list is saved in addToGroup and read back in
	 * onCreate.
	 */
	private static final String KEY_GROUPS = "groupdevices";
	/**
	 * onActivityResult acts only on REQUEST_ENABLE; onRequestPermissionsResult does not look at
	 * the code.
	 */
	private static final int REQUEST_PERMISSIONS = 1, REQUEST_ENABLE = 2;
	private String TAG = getClass().getSimpleName();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set by the service callbacks and cleared on disconnect; null until binding completes, which
	 * openControl checks.
	 */
	private BluetoothLeServiceSingle mBluetoothLeService;
	private MyServiceConnection myServiceConnection;
	private ArrayAdapter<String> lightAdapter, groupAdapter;
	// The lights as listed; App's list can lose a light on disconnect while its row still shows.
	private ArrayList<BluetoothDevice> lights = new ArrayList<BluetoothDevice>();
	/**
	 * Flat list with one entry per group-and-address pair; a group exists only while at least one
	 * entry names it.
	 */
	private ArrayList<GroupDevice> groupDevices;
	/**
	 * Distinct group names in first-seen order; index i is both row i of the group list and row i
	 * of the group dialog.
	 */
	private ArrayList<String> groupNames = new ArrayList<String>();

	/**
	 * The scan callback runs off the UI thread, so addDevice is posted to the UI thread, where the
	 * lists and adapters are changed.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addDevice(device);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The adapters hold display strings only; a tapped row is mapped back to lights or
		// groupNames by its position.
		lightAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		groupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lvLights = findViewById(R.id.listView_lights);
		ListView lvGroups = findViewById(R.id.listView_groups);
		lvLights.setAdapter(lightAdapter);
		lvGroups.setAdapter(groupAdapter);
		lvLights.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes lights correctly because showLights rebuilds lights and the
				// adapter together.
				BluetoothDevice device = lights.get(position);
				openControl(new String[]{device.getAddress()}, device.getName(), null);
			}
		});
		lvLights.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showGroupDialog(lights.get(position));
				return true;
			}
		});
		lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGroup(groupNames.get(position));
			}
		});
		// Nothing saved yet yields null, which becomes an empty list so showGroups and addToGroup
		// can iterate it.
		groupDevices = (ArrayList<GroupDevice>) SharePersistent.getObjectValue(this, KEY_GROUPS);
		if (groupDevices == null) {
			groupDevices = new ArrayList<GroupDevice>();
		}
		showGroups();
		// Shows lights already in App's list, such as those found before this activity was
		// recreated.
		showLights();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		connectBleService();
		// From API 31 a scan and a connect each need their own Bluetooth permission; below that an
		// LE scan needs fine location.
		String[] permissions = Build.VERSION.SDK_INT >= 31
				? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
				: new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			// Below API 23 permissions are granted at install, so missing stays empty and scanning
			// starts at once.
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			startScan();
		} else {
			requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A single denied permission ends here without scanning.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		startScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Declining the enable request leaves the screen without a scan; nothing asks again.
		if (requestCode == REQUEST_ENABLE && resultCode == RESULT_OK) {
			startScan();
		}
	}

	/**
	 * Asks the user to switch Bluetooth on when it is off, and scans once it is on.
	 */
	private void startScan() {
		// When Bluetooth is off, the scan starts later from onActivityResult once the user
		// switches it on.
		if (mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		unbindService(myServiceConnection);
	}

	private void connectBleService() {
		// The same connection object is handed to unbindService in onDestroy.
		myServiceConnection = new MyServiceConnection();
		myServiceConnection.setServiceConnectListener(new MyServiceConnection.ServiceConnectListener() {
			@Override
			public void onConnect(ComponentName name, IBinder service, BluetoothLeServiceSingle bLeService) {
				mBluetoothLeService = bLeService;
				// On failure this only logs; connect then returns false for every address, so taps
				// open the screen without connecting.
				if (!mBluetoothLeService.initialize()) {
					LogUtil.e(TAG, "Unable to initialize Bluetooth");
				}
			}

			@Override
			public void onDisConnect(ComponentName name) {
				mBluetoothLeService = null;
			}

			@Override
			public void didConnect(ComponentName name, BluetoothLeServiceSingle bLeService) {
				mBluetoothLeService = bLeService;
			}
		});
		bindService(new Intent(this, BluetoothLeServiceSingle.class), myServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Keeps a named light found by the scan in App's list, once per address.
	 */
	private void addDevice(BluetoothDevice device) {
		// Unnamed advertisers are dropped, so every listed light has a name for its row and for
		// openControl.
		if (device.getName() == null) {
			return;
		}
		// A light advertises many times during a scan; matching by address keeps one entry per
		// light.
		for (BluetoothDevice known : App.getApp().getBleDevices()) {
			if (known.getAddress().equals(device.getAddress())) {
				return;
			}
		}
		App.getApp().getBleDevices().add(device);
		showLights();
	}

	private void showLights() {
		// A copy, so changes to App's list by the service do not shift row positions until the
		// next rebuild.
		lights = new ArrayList<BluetoothDevice>(App.getApp().getBleDevices());
		lightAdapter.clear();
		for (BluetoothDevice device : lights) {
			lightAdapter.add(device.getName() + "\n" + device.getAddress());
		}
	}

	/**
	 * One row per group: its name, then a line per light in it.
	 */
	private void showGroups() {
		// Groups keep the order of their first entry: entries (A,x), (B,y), (A,z) give a row A
		// listing x and z, then a row B listing y.
		groupNames.clear();
		for (GroupDevice gd : groupDevices) {
			if (!groupNames.contains(gd.groupName)) {
				groupNames.add(gd.groupName);
			}
		}
		groupAdapter.clear();
		for (String groupName : groupNames) {
			StringBuilder row = new StringBuilder(groupName);
			for (GroupDevice gd : groupDevices) {
				if (gd.groupName.equals(groupName)) {
					row.append("\n  ").append(gd.name).append("  ").append(gd.address);
				}
			}
			groupAdapter.add(row.toString());
		}
	}

	/**
	 * Lists the groups to choose one, and takes a new name; a typed name wins over the chosen row.
	 */
	private void showGroupDialog(final BluetoothDevice device) {
		View view = View.inflate(this, R.layout.dialog_group, null);
		final EditText etName = view.findViewById(R.id.editText_group_name);
		// A one-element array lets the listener store the choice that the OK handler reads; it
		// stays null if no row is picked.
		final String[] selected = new String[1];
		SelectGroupAdapter adapter = new SelectGroupAdapter(this, groupNames);
		adapter.setSelectListener(new SelectGroupAdapter.OnSelectListener() {
			@Override
			public void onSelectGroup(String group) {
				selected[0] = group;
			}
		});
		((ListView) view.findViewById(R.id.listView_select_group)).setAdapter(adapter);
		new AlertDialog.Builder(this).setTitle(R.string.text_add_to_group).setView(view)
				.setPositiveButton(R.string.text_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = etName.getText().toString().trim();
						// Typed "  Kitchen " becomes "Kitchen"; blank text with no row picked
						// passes null, which addToGroup ignores.
						addToGroup(name.isEmpty() ? selected[0] : name, device);
					}
				})
				.setNegativeButton(R.string.text_dialog_cancel, null).show();
	}

	private void addToGroup(String groupName, BluetoothDevice device) {
		if (groupName == null) {
			return;
		}
		// The same light twice in one group is ignored; the same light in another group is added.
		for (GroupDevice gd : groupDevices) {
			if (gd.groupName.equals(groupName) && gd.address.equals(device.getAddress())) {
				return;
			}
		}
		groupDevices.add(new GroupDevice(groupName, device.getAddress(), device.getName()));
		// The full list is saved after every add, so a restart shows the new member.
		SharePersistent.setObjectValue(this, KEY_GROUPS, groupDevices);
		showGroups();
	}

	private void openGroup(String groupName) {
		ArrayList<String> address = new ArrayList<String>();
		String name = null;
		for (GroupDevice gd : groupDevices) {
			if (gd.groupName.equals(groupName)) {
				// The first member's name becomes the screen's devname and type.
				if (name == null) {
					name = gd.name;
				}
				address.add(gd.address);
			}
		}
		openControl(address.toArray(new String[0]), name, groupName);
	}

	/**
	 * Connects the lights and opens their control screen; the first light's name gives the type.
	 */
	private void openControl(String[] address, String name, String groupName) {
		// connect only starts each connection; MainTabActivity opens at once, before any light
		// reports connected.
		if (mBluetoothLeService != null) {
			for (String addr : address) {
				mBluetoothLeService.connect(addr);
			}
		}
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("devname", name);
		intent.putExtra("type", name);
		intent.putExtra("address", address);
		// "group" is true only for group rows; a single light passes a null groupname.
		intent.putExtra("group", groupName != null);
		intent.putExtra("groupname", groupName);
		intent.putExtra("onoff", true);
		startActivity(intent);
	}
}
