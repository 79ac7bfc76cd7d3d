/*
 * Robolectric tests of the launcher and the control screen against fake advertising lights. setUp
 * starts the launcher first and only then advertises three lights, so each test sees them arrive
 * through scanning. tap clicks a launcher row and builds the MainTabActivity from the intent that
 * click started. idle runs tasks queued on the main looper, which notifications and reconnects
 * need before their effects can be checked. The tests cover listing, connecting, power and colour
 * frames, a notification from the light, reconnecting after a drop, and groups that survive a new
 * launcher.
 */
package com.ixtavia.dream.ble.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.slidemenu.SingleTabIndicatorView;
import com.ixtavia.dream.ble.stub.FakeLight;
import com.ixtavia.dream.ble.stub.Host;
import com.ixtavia.dream.ble.utils.Protocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private App app;
	private FakeLight triones, led1, led2;
	private MainActivity launcher;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		app = (App) RuntimeEnvironment.getApplication();
		Host.bindService();
		triones = new FakeLight("Triones-A1B2C3", "C0:00:00:A1:B2:C3");
		led1 = new FakeLight("LEDBLE-1", "C0:00:00:00:00:01");
		led2 = new FakeLight("LEDBLE-2", "C0:00:00:00:00:02");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		launcher = controller.get();
		triones.advertise();
		led1.advertise();
		led2.advertise();
	}

	private ListView list(int id) {
		return (ListView) launcher.findViewById(id);
	}

	/** Taps a row of the launcher and opens the control screen it asks for. */
	private MainTabActivity tap(int list, int row) {
		list(list).performItemClick(null, row, row);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsEachAdvertisedLightOnce() {
		// A second advertisement of the same light must not add a row: the count stays 3.
		triones.advertise();
		ListView lights = list(R.id.listView_lights);
		assertEquals(3, lights.getCount());
		assertEquals("Triones-A1B2C3\nC0:00:00:A1:B2:C3", lights.getItemAtPosition(0));
	}

	@Test
	public void tapConnectsAndOpensTheTypesScreen() {
		MainTabActivity tab = tap(R.id.listView_lights, 0);
		assertTrue(app.getBleGattMap().containsKey("C0:00:00:A1:B2:C3"));
		// The expected title comes from Protocol.getName on the upper-cased advertised name, so
		// the check follows whatever that mapping gives.
		assertEquals(Protocol.getName(tab, "TRIONES-A1B2C3"), ((TextView) tab.findViewById(R.id.textView_title)).getText());
		LinearLayout row = (LinearLayout) tab.findViewById(R.id.linearLayout_tabs);
		ArrayList<String> tabs = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			tabs.add(((SingleTabIndicatorView) row.getChildAt(i)).getSubTab().getClass().getSimpleName());
		}
		// The tabs are listed in the order the screen built them, by class name.
		assertEquals("[SubTabHv4Rgb, SubTabHvMode, SubTabMusic, SubTabDisco, SubTabCamera]", tabs.toString());
	}

	@Test
	public void powerSendsTheTypesFrame() {
		MainTabActivity tab = tap(R.id.listView_lights, 0);
		tab.findViewById(R.id.imageButton_power).performClick();
		// Each power press sends the Triones type's own frame, and the two presses send different
		// frames, checked in turn.
		assertEquals("dd 24 33", FakeLight.hex(triones.lastFrame()));
		tab.findViewById(R.id.imageButton_power).performClick();
		assertEquals("dd 23 33", FakeLight.hex(triones.lastFrame()));
		MainTabActivity led = tap(R.id.listView_lights, 1);
		led.setRgb(255, 0, 0); // the screen of another type takes over before any power frame
		assertEquals("7e 07 05 03 ff 00 00 00 ef", FakeLight.hex(led1.lastFrame()));
		led.findViewById(R.id.imageButton_power).performClick();
		assertEquals("7e 04 04 00 ff ff ff 00 ef", FakeLight.hex(led1.lastFrame()));
	}

	@Test
	public void offNotificationTurnsThePowerIconOff() {
		MainTabActivity tab = tap(R.id.listView_lights, 0);
		// A notification frame from the light; its effect lands through the main looper, hence
		// idle before the check.
		triones.notifyFrame(new byte[]{0x66, 0x01, 0x24, 0x41, 0x10, 0, (byte) 0xff, 0, 0, 0, 0x04, (byte) 0x99});
		idle();
		assertEquals(R.drawable.power_switch_off, shadowOf(tab.ivOnOff.getBackground()).getCreatedFromResId());
	}

	@Test
	public void disconnectMakesTheScreenReconnectAndTheLauncherKeepsItsRow() throws Exception {
		tap(R.id.listView_lights, 0);
		controller.pause().stop();
		BluetoothGatt first = triones.gatt();
		int gatts = shadowOf(triones.device()).getBluetoothGatts().size();
		triones.disconnect();
		// Polls up to 100 times, 20 ms apart, until the fake light's gatt changes, meaning the
		// screen has reconnected.
		for (int i = 0; i < 100 && triones.gatt() == first; i++) {
			idle();
			Thread.sleep(20);
		}
		// The extra wait and idle give any second reconnect time to show, so the count check below
		// can catch it.
		Thread.sleep(200);
		idle();
		assertNotSame(first, triones.gatt());
		assertEquals(gatts + 1, shadowOf(triones.device()).getBluetoothGatts().size()); // one reconnect per drop
		// The app's map must hold the new gatt, not the dropped one.
		assertSame(triones.gatt(), app.getBleGattMap().get("C0:00:00:A1:B2:C3"));

		controller.restart().resume(); // back in the launcher
		assertEquals("Triones-A1B2C3\nC0:00:00:A1:B2:C3", list(R.id.listView_lights).getItemAtPosition(0));
		new FakeLight("LEDBLE-3", "C0:00:00:00:00:03").advertise(); // lists anew
		assertEquals(4, list(R.id.listView_lights).getCount());
		// The new light pushes the Triones row down to position 2, and tapping it still opens that
		// light's address.
		assertEquals("Triones-A1B2C3\nC0:00:00:A1:B2:C3", list(R.id.listView_lights).getItemAtPosition(2));
		assertEquals("C0:00:00:A1:B2:C3", tap(R.id.listView_lights, 2).getAddress()[0]);
	}

	// Groups (issue 8)

	/** Long-presses a light, picks group row pick (-1: none), types name and presses OK. */
	private void putInGroup(int light, int pick, String name) {
		ListView lights = list(R.id.listView_lights);
		// The long press opens the group dialog, fetched below as the latest AlertDialog.
		lights.getOnItemLongClickListener().onItemLongClick(lights, null, light, light);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (pick >= 0) {
			ListView groups = (ListView) dialog.findViewById(R.id.listView_select_group);
			// Builds the row view through the adapter and clicks its radio button to choose that
			// existing group.
			groups.getAdapter().getView(pick, null, groups).findViewById(R.id.radioButton_select_group).performClick();
		}
		((EditText) dialog.findViewById(R.id.editText_group_name)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void groupIsKeptAndControlledAtOnce() {
		putInGroup(1, -1, "Hall");
		// Light 2 joins group row 0, the Hall group just made, so an empty name is enough here.
		putInGroup(2, 0, "");
		list(R.id.listView_lights).performItemClick(null, 0, 0); // connects the light outside the group
		shadowOf(launcher).getNextStartedActivity();
		// A fresh launcher must read the group back, showing its name and both members.
		launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Hall\n  LEDBLE-1  C0:00:00:00:00:01\n  LEDBLE-2  C0:00:00:00:00:02",
				list(R.id.listView_groups).getItemAtPosition(0));
		MainTabActivity tab = tap(R.id.listView_groups, 0);
		assertTrue(tab.isGroupControl());
		// Frames from the earlier connect are cleared, so any frame the group sends to Triones
		// would show.
		triones.clearFrames();
		tab.setRgb(255, 0, 0);
		assertEquals("7e 07 05 03 ff 00 00 00 ef", FakeLight.hex(led1.lastFrame()));
		assertEquals("7e 07 05 03 ff 00 00 00 ef", FakeLight.hex(led2.lastFrame()));
		assertTrue(triones.frames().isEmpty());
	}

	@Test
	public void noGroupAndEmptyNameAddNothing() {
		// No group picked and a name of only a space must not create a group.
		putInGroup(1, -1, " ");
		assertEquals(0, list(R.id.listView_groups).getCount());
	}
}
