package com.ixtavia.dream.ble.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.*;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.activity.SPIEditActivity;
import com.ixtavia.dream.ble.utils.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SpiDimCtTest {
	private static final String ADDR = "AA:BB:CC:DD:EE:01";
	private final List<String> frames = new ArrayList<>();

	/** A connected light with the ffe5/ffe9 service that the app writes to; keeps its frames. */
	private MainTabActivity open(String name) {
		App app = (App) RuntimeEnvironment.getApplication();
		BluetoothGatt gatt = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(ADDR)
				.connectGatt(app, false, new BluetoothGattCallback() {
					@Override
					public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
						frames.add(Tool.bytes2HexString(c.getValue()));
					}
				});
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), 0);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		gatt.discoverServices();
		app.getBleGattMap().put(ADDR, gatt);
		Intent i = new Intent(app, MainTabActivity.class).putExtra("devname", name).putExtra("type", name)
				.putExtra("address", new String[]{ADDR}).putExtra("group", false).putExtra("onoff", true);
		return Robolectric.buildActivity(MainTabActivity.class, i).setup().get();
	}

	/** Taps tab i's indicator and returns the tab's view. */
	private static View tab(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.linearLayout_tabs)).getChildAt(i).performClick();
		return ((ViewGroup) a.findViewById(R.id.frameLayout_pager)).getChildAt(i);
	}

	private static void pick(View tab, int list, int position) {
		ListView lv = tab.findViewById(list);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private String last() {
		return frames.get(frames.size() - 1);
	}

	@Test
	public void spiMenuOpensSettingsThatSendConfigAndClosesScreen() {
		MainTabActivity a = open("SPI-LED");
		a.findViewById(R.id.imageButton_back).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.pop_item1).performClick();
		assertFalse(menu.isShowing());
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(SPIEditActivity.class.getName(), edit.getComponent().getClassName());
		SPIEditActivity s = Robolectric.buildActivity(SPIEditActivity.class, edit).setup().get();
		EditText pixels = s.findViewById(R.id.editText_pixels);
		frames.clear();
		s.findViewById(R.id.button_spi_save).performClick();
		assertTrue(frames.isEmpty());
		assertNotNull(pixels.getError());
		((Spinner) s.findViewById(R.id.spinner_chip)).setSelection(1);
		((Spinner) s.findViewById(R.id.spinner_order)).setSelection(2);
		pixels.setText("300");
		s.findViewById(R.id.button_spi_save).performClick();
		((Spinner) s.findViewById(R.id.spinner_chip)).setSelection(3);
		((Spinner) s.findViewById(R.id.spinner_order)).setSelection(5);
		pixels.setText("1000");
		s.findViewById(R.id.button_spi_save).performClick();
		assertEquals("[7B 10 00 04 01 02 01 2C 44 BF, 7B 10 00 04 03 05 03 E8 07 BF]", frames.toString());

		a.findViewById(R.id.imageButton_back).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_item3).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void spiTabSendsStatusWithTheChangedByte() {
		MainTabActivity a = open("SPI-LED");
		frames.clear();
		a.findViewById(R.id.toggleButton_spi_onoff).performClick();
		assertEquals("7B 10 00 08 01 00 00 00 00 00 00 00 19 BF", last());
		a.findViewById(R.id.toggleButton_spi_run).performClick();
		assertEquals("7B 10 00 08 02 01 00 00 00 00 00 00 1B BF", last());
		((SeekBar) a.findViewById(R.id.seekBar_spi_brightness)).setProgress(60);
		assertEquals("7B 10 00 08 02 01 3C 00 00 00 00 00 57 BF", last());
		((SeekBar) a.findViewById(R.id.seekBar_spi_speed)).setProgress(40);
		assertEquals("7B 10 00 08 02 01 3C 28 00 00 00 00 7F BF", last());
		pick(tab(a, 0), R.id.listView_spi_mode, 2);
		assertEquals("7B 10 00 08 02 01 3C 28 03 00 00 00 82 BF", last());
		assertEquals(5, frames.size());
	}

	@Test
	public void dimTabSendsDimAndDimMode() {
		View dim = tab(open("LEDBLE-01"), 1);
		((SeekBar) dim.findViewById(R.id.seekBar_level)).setProgress(40);
		assertEquals("7E 05 05 01 28 FF FF 08 EF", last());
		pick(dim, R.id.listView_modes, 1);
		assertEquals("7E 05 03 02 01 FF FF 00 EF", last());
	}

	@Test
	public void ctTabSendsWarmCoolAndCtMode() {
		View ct = tab(open("LEDBLE-01"), 2);
		((SeekBar) ct.findViewById(R.id.seekBar_level)).setProgress(30);
		assertEquals("7E 06 05 02 46 1E FF 08 EF", last());
		pick(ct, R.id.listView_modes, 0);
		assertEquals("7E 05 03 01 02 FF FF 00 EF", last());
	}
}
