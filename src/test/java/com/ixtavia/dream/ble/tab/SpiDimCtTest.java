/*
 * Checks the SPI control screen's menu and settings page, plus the dim and CT tabs of the default
 * type, by the frames a FakeLight gets. open connects the light at a fixed address, launches
 * MainTabActivity and clears the frames sent on opening. tab taps an indicator and returns the
 * pager child at the same index, and pick clicks a list row built by its adapter. Each check reads
 * last, the newest frame, after a single user action.
 */
package com.ixtavia.dream.ble.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.activity.SPIEditActivity;
import com.ixtavia.dream.ble.service.BluetoothLeServiceSingle;
import com.ixtavia.dream.ble.stub.FakeLight;
import com.ixtavia.dream.ble.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpiDimCtTest {
	private FakeLight light;

	/** Connects a stand-in light through the app's service and opens its control screen as the launcher does. */
	private MainTabActivity open(String name) {
		String addr = "AA:BB:CC:DD:EE:01";
		light = new FakeLight(name, addr);
		BluetoothLeServiceSingle service = Host.bindService();
		service.initialize();
		service.connect(addr);
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = new Intent(App.getApp(), MainTabActivity.class).putExtra("devname", name).putExtra("type", name)
				.putExtra("address", new String[]{addr}).putExtra("onoff", true);
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, i).setup().get();
		// Drops frames sent while the screen opened.
		light.clearFrames();
		return a;
	}

	/** Taps tab i's indicator and returns the tab's view. */
	private static View tab(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.linearLayout_tabs)).getChildAt(i).performClick();
		// Pager children share the indicators' indexes.
		return ((ViewGroup) a.findViewById(R.id.frameLayout_pager)).getChildAt(i);
	}

	private static void pick(View tab, int list, int position) {
		ListView lv = tab.findViewById(list);
		// The row comes from the adapter so the click works without layout; the position is passed
		// as the id too.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private String last() {
		return FakeLight.hex(light.lastFrame());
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
		light.clearFrames();
		// Saving with the pixel field empty sends nothing and sets an error on the field.
		s.findViewById(R.id.button_spi_save).performClick();
		assertTrue(light.frames().isEmpty());
		assertNotNull(pixels.getError());
		((Spinner) s.findViewById(R.id.spinner_chip)).setSelection(1);
		((Spinner) s.findViewById(R.id.spinner_order)).setSelection(2);
		// 300 goes out big-endian as 01 2c and 1000 as 03 e8.
		pixels.setText("300");
		s.findViewById(R.id.button_spi_save).performClick();
		((Spinner) s.findViewById(R.id.spinner_chip)).setSelection(3);
		((Spinner) s.findViewById(R.id.spinner_order)).setSelection(5);
		pixels.setText("1000");
		s.findViewById(R.id.button_spi_save).performClick();
		assertEquals(2, light.frames().size());
		assertEquals("7b 10 00 04 01 02 01 2c 44 bf", FakeLight.hex(light.frames().get(0)));
		// The chip and order selections go out as bytes 4 and 5: 01 02, then 03 05.
		assertEquals("7b 10 00 04 03 05 03 e8 07 bf", last());

		// pop_item3 in the same menu finishes the screen.
		a.findViewById(R.id.imageButton_back).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_item3).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void spiTabSendsStatusWithTheChangedByte() {
		MainTabActivity a = open("SPI-LED");
		// Each control resends the full status with only its byte changed: brightness 60 is 3c,
		// speed 40 is 28 and mode row 2 goes out as 03.
		a.findViewById(R.id.toggleButton_spi_onoff).performClick();
		assertEquals("7b 10 00 08 01 00 00 00 00 00 00 00 19 bf", last());
		a.findViewById(R.id.toggleButton_spi_run).performClick();
		assertEquals("7b 10 00 08 02 01 00 00 00 00 00 00 1b bf", last());
		((SeekBar) a.findViewById(R.id.seekBar_spi_brightness)).setProgress(60);
		assertEquals("7b 10 00 08 02 01 3c 00 00 00 00 00 57 bf", last());
		((SeekBar) a.findViewById(R.id.seekBar_spi_speed)).setProgress(40);
		assertEquals("7b 10 00 08 02 01 3c 28 00 00 00 00 7f bf", last());
		pick(tab(a, 0), R.id.listView_spi_mode, 2);
		assertEquals("7b 10 00 08 02 01 3c 28 03 00 00 00 82 bf", last());
		// Five actions give five frames.
		assertEquals(5, light.frames().size());
	}

	@Test
	public void dimTabSendsDimAndDimMode() {
		View dim = tab(open("LEDBLE-01"), 1);
		((SeekBar) dim.findViewById(R.id.seekBar_level)).setProgress(40);
		// Level 40 goes out as 28.
		assertEquals("7e 05 05 01 28 ff ff 08 ef", last());
		pick(dim, R.id.listView_modes, 1);
		assertEquals("7e 05 03 02 01 ff ff 00 ef", last());
	}

	@Test
	public void ctTabSendsWarmCoolAndCtMode() {
		View ct = tab(open("LEDBLE-01"), 2);
		((SeekBar) ct.findViewById(R.id.seekBar_level)).setProgress(30);
		// Level 30 goes out as 1e after 46 (70), so the two bytes add up to 100 here.
		assertEquals("7e 06 05 02 46 1e ff 08 ef", last());
		pick(ct, R.id.listView_modes, 0);
		assertEquals("7e 05 03 01 02 ff ff 00 ef", last());
	}
}
