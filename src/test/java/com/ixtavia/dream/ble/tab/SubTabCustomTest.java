/*
 * Exercises the custom-mode tab: creating a mode in CustomModeActivity, saving it, finding it on a
 * new control screen, running it and reopening it for editing. The @Before method connects one
 * FakeLight. openControl launches MainTabActivity for it and taps the sixth tab. openEditor builds
 * the editor from the intent the tab started for a result, after checking its edit flag and
 * address. Results go back by hand with receiveResult, and sleeps are used where the editor's
 * preview and speed sends run on their own threads.
 */
package com.ixtavia.dream.ble.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.TranslateAnimation;
import android.view.ViewGroup;
import android.widget.*;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.CustomModeActivity;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.service.BluetoothLeServiceSingle;
import com.ixtavia.dream.ble.stub.FakeLight;
import com.ixtavia.dream.ble.stub.Host;
import com.ixtavia.dream.ble.view.ColorTextView;
import java.time.Duration;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubTabCustomTest {
	private static final String ADDR = "00:11:22:33:44:55";
	private FakeLight light;

	@Before
	public void connectLight() {
		light = new FakeLight("LEDBLE-1234", ADDR);
		BluetoothLeServiceSingle service = Host.bindService();
		service.initialize();
		service.connect(ADDR);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainTabActivity openControl() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
				.putExtra("devname", "LEDBLE-1234").putExtra("type", "LEDBLE-1234")
				.putExtra("address", new String[]{ADDR}).putExtra("group", false).putExtra("onoff", true);
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, i).setup().get();
		((ViewGroup) a.findViewById(R.id.linearLayout_tabs)).getChildAt(5).performClick();
		return a;
	}

	private CustomModeActivity openEditor(MainTabActivity a, boolean edit) {
		// peek leaves the intent queued, so it can still be taken later when the result is passed
		// back.
		Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
		// The default of !edit makes a missing extra fail the check.
		assertEquals(edit, i.getBooleanExtra("edit", !edit));
		assertArrayEquals(new String[]{ADDR}, i.getStringArrayExtra("address"));
		return Robolectric.buildActivity(CustomModeActivity.class, i).setup().get();
	}

	@Test
	public void newModeIsSavedKeptReopenedAndRun() throws Exception {
		MainTabActivity main = openControl();
		main.findViewById(R.id.button_add_mode).performClick();
		CustomModeActivity edit = openEditor(main, false); // blocks 1..3 start red, green, blue
		((EditText) edit.findViewById(R.id.editText_modename)).setText("Party");
		// Lets the preview started by opening run before frames are cleared.
		Thread.sleep(1500);
		light.clearFrames();
		edit.findViewById(R.id.radio_gradent).performClick();
		Thread.sleep(300); // a style picked while the preview goes through the colours
		edit.findViewById(R.id.radio_jump).performClick();
		Thread.sleep(1800);
		// Counts frames starting 7e 05 0f; two means both the gradient and the jump previews
		// reached their end.
		int ends = 0;
		for (byte[] f : light.frames()) {
			ends += FakeLight.hex(f).startsWith("7e 05 0f") ? 1 : 0;
		}
		assertEquals(2, ends); // both previews run to their end
		((SeekBar) edit.findViewById(R.id.seekBar_speed)).setProgress(30);
		edit.findViewById(R.id.button_save).performClick();
		ShadowActivity se = shadowOf(edit);
		assertEquals(CustomModeActivity.RESULT_OK, se.getResultCode());
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, se.getResultCode(), se.getResultIntent());
		// After the result arrives, row 0 shows the new mode's name.
		assertEquals("Party", ((ListView) main.findViewById(R.id.listView_custom_mode)).getItemAtPosition(0));

		// A fresh control screen lists the mode once, so it was stored rather than held only by
		// the first activity.
		MainTabActivity again = openControl();
		ListView list = (ListView) again.findViewById(R.id.listView_custom_mode);
		assertEquals(1, list.getCount());
		assertEquals("Party", list.getItemAtPosition(0));
		Thread.sleep(500); // the editor's speed sends run on their own threads
		light.clearFrames();
		// Running sends a start frame, the three block colours, an end frame and the speed (30 is
		// 1e) within two seconds of looper time.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		List<String> frames = new ArrayList<String>();
		for (byte[] f : light.frames()) {
			frames.add(FakeLight.hex(f));
		}
		assertEquals(Arrays.asList("7e 05 0e 00 03 ff ff 00 ef", "7e 07 10 03 ff 00 00 00 ef",
				"7e 07 10 03 00 ff 00 00 ef", "7e 07 10 03 00 00 ff 00 ef", "7e 05 0f 00 03 ff ff 00 ef",
				"7e 04 02 1e ff ff ff 00 ef"), frames);

		// A long click opens the editor in edit mode, passing the mode's name.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("Party", shadowOf(again).peekNextStartedActivityForResult().intent.getStringExtra("mode"));
		CustomModeActivity reopened = openEditor(again, true);
		// Blocks 1 to 3 come back red, green and blue, and block 4 as -1; the loop relies on the
		// block ids being consecutive.
		int[] colours = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, -1};
		for (int b = 0; b < 4; b++) {
			assertEquals(colours[b], ((ColorTextView) reopened.findViewById(R.id.block_1 + b)).getColor());
		}
		assertEquals(R.id.radio_jump, ((RadioGroup) reopened.findViewById(R.id.segmentedRadioGroup1)).getCheckedRadioButtonId());
		assertEquals(30, ((SeekBar) reopened.findViewById(R.id.seekBar_speed)).getProgress());
	}

	@Test
	public void saveRefusesEmptyNameAndOneColour() {
		MainTabActivity main = openControl();
		main.findViewById(R.id.button_add_mode).performClick();
		CustomModeActivity edit = openEditor(main, false);
		EditText name = (EditText) edit.findViewById(R.id.editText_modename);
		// A blank name is refused: the field gets a TranslateAnimation and the editor stays open.
		name.setText(" ");
		edit.findViewById(R.id.button_save).performClick();
		assertTrue(name.getAnimation() instanceof TranslateAnimation); // the shake
		assertFalse(edit.isFinishing());
		name.setText("One");
		// Long-clicking blocks 2 and 3 leaves one colour, so saving shows the select-two-colours
		// message.
		edit.findViewById(R.id.block_2).performLongClick();
		edit.findViewById(R.id.block_3).performLongClick();
		edit.findViewById(R.id.button_save).performClick();
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(edit.getString(R.string.text_select_two_color), msg.getText().toString());
		assertFalse(edit.isFinishing());
	}
}
