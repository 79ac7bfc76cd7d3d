/*
 * Drives the timer screens of the control activity under Robolectric and checks the frames each
 * FakeLight receives. connect binds the app's service, connects one address and idles the main
 * looper so the connection settles before a screen opens. openTimers launches MainTabActivity with
 * the launcher's extras and taps the alarm button, then next builds whichever timer activity was
 * started. The tests cover one light's on timer and its cancel frame, and group timers that must
 * reach only the group's addresses. They also cover the weekly timer list of a type that opens
 * TimingActivity, whose rows are filled from frames the light reports.
 */
package com.ixtavia.dream.ble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.service.BluetoothLeServiceSingle;
import com.ixtavia.dream.ble.stub.FakeLight;
import com.ixtavia.dream.ble.stub.Host;
import com.ixtavia.dream.ble.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

	/**
	 * The FakeLight is built before the service connects to its address, so the light already
	 * exists when the connection reaches it; each call returns its own light, which is why a test
	 * can connect several and check each one.
	 */
	private FakeLight connect(String name, String address) {
		FakeLight light = new FakeLight(name, address);
		BluetoothLeServiceSingle service = Host.bindService();
		service.initialize();
		service.connect(address);
		idle();
		return light;
	}

	/**
	 * Runs every task queued on the main looper, which is how callbacks posted by the service and
	 * the activities reach the test.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens MainTabActivity as the launcher does (group: null for one light) and taps its timer button. */
	private Activity openTimers(String name, String group, Class<? extends Activity> expected, String... address) {
		// "group" is a boolean taken from whether a group name was given, so null means one light;
		// address is the varargs array, so a group can list several addresses.
		Intent i = new Intent(App.getApp(), MainTabActivity.class).putExtra("devname", name)
				.putExtra("type", name).putExtra("address", address)
				.putExtra("group", group != null).putExtra("groupname", group).putExtra("onoff", true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, i).setup().get();
		main.findViewById(R.id.imageButton_alarm).performClick();
		return next(main, expected);
	}

	/**
	 * Fails unless the next started intent names the expected class, then builds and sets up that
	 * activity from the same intent so its extras carry over.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void onTimerOfDefaultLight() {
		FakeLight light = connect("LED-01", "11:22:33:44:55:01");
		Activity timer = openTimers("LED-01", null, TimerActivity.class, "11:22:33:44:55:01");
		assertEquals("LED-01", text(timer.getWindow().getDecorView(), R.id.textView_timer_title));
		TimePicker picker = (TimePicker) timer.findViewById(R.id.timePicker_on);
		picker.setCurrentHour(6);
		picker.setCurrentMinute(30);
		((NumberPicker) timer.findViewById(R.id.numberPicker_mode)).setValue(2);
		// Seconds from now to the 06:30 the picker was set to: today's 06:30 with seconds and
		// milliseconds zeroed, minus the current time.
		Calendar at = Calendar.getInstance();
		long now = at.getTimeInMillis();
		at.set(Calendar.HOUR_OF_DAY, 6);
		at.set(Calendar.MINUTE, 30);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		long left = (at.getTimeInMillis() - now) / 1000;
		// Once 06:30 has passed today the timer is for tomorrow: at 07:00 left is -1800, and
		// adding 86400 gives 84600.
		if (left < 0) left += 86400;

		// The first click turns the on timer on; the frame must start 7e 01 0d and carry 01 02 at
		// offsets 5 and 6, after the two time bytes.
		timer.findViewById(R.id.switch_timer_on).performClick();
		byte[] f = light.lastFrame();
		assertEquals("7e 01 0d", FakeLight.hex(Arrays.copyOf(f, 3)));
		assertEquals("01 02", FakeLight.hex(Arrays.copyOfRange(f, 5, 7)));
		// Bytes 3 and 4 are a big-endian minute count and byte 7 adds seconds: 01 02 and 0x1e give
		// 258*60+30 = 15510; two seconds of slack cover the time between computing left and the
		// click.
		long sent = ((f[3] & 0xff) * 256 + (f[4] & 0xff)) * 60 + f[7];
		assertTrue(sent + " vs " + left, Math.abs(sent - left) <= 2);

		// A second click switches the timer off and sends a fixed frame with ff in the time bytes.
		timer.findViewById(R.id.switch_timer_on).performClick();
		assertEquals("7e 00 0d ff ff 01 ff ff ef", FakeLight.hex(light.lastFrame()));
	}

	@Test
	public void groupTimersReachEachLightOfTheGroupOnly() {
		FakeLight a = connect("LED-01", "11:22:33:44:55:01"), b = connect("LED-02", "11:22:33:44:55:02");
		FakeLight other = connect("LED-03", "11:22:33:44:55:03");
		Activity timer = openTimers("LED-01", "Hall", TimerActivity.class, "11:22:33:44:55:01", "11:22:33:44:55:02");
		assertEquals("Hall", text(timer.getWindow().getDecorView(), R.id.textView_timer_title));
		// Each switch is clicked on and then off, so each group light gets two frames per switch,
		// four in all, the last being the off timer's cancel.
		for (int id : new int[]{R.id.switch_timer_on, R.id.switch_timer_off}) {
			timer.findViewById(id).performClick();
			timer.findViewById(id).performClick();
		}
		for (FakeLight light : new FakeLight[]{a, b}) {
			assertEquals(4, light.frames().size());
			assertEquals("7e 00 0d ff ff 00 ff ff ef", FakeLight.hex(light.lastFrame()));
		}
		// The third light is connected but missing from the address list, so it must get nothing.
		assertTrue(other.frames().isEmpty());
	}

	@Test
	public void weeklyTimersOfTrionesLights() {
		FakeLight a = connect("Triones-A", "11:22:33:44:55:0A");
		FakeLight b = connect("Triones-B", "11:22:33:44:55:0B");
		TimingActivity timing = (TimingActivity) openTimers("Triones-A", null, TimingActivity.class, "11:22:33:44:55:0A");
		WheelView wheel = (WheelView) timing.findViewById(R.id.timing_wheelview);
		// Two items forward, then one back; which light each stop shows depends on the wheel's
		// order, so the pair is compared as a set and the light shown last is the one checked.
		String second = drag(wheel, 2);
		String first = drag(wheel, -1);
		assertEquals(new HashSet<>(Arrays.asList("Triones-A", "Triones-B")), new HashSet<>(Arrays.asList(first, second)));
		FakeLight light = first.equals("Triones-A") ? a : b;
		Calendar now = Calendar.getInstance();
		// Bytes 2 to 4 of the frame sent on opening are today's two-digit year, month and day in
		// hex; Calendar months start at 0, hence the +1.
		assertEquals(String.format("10 14 %02x %02x %02x", now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH)), FakeLight.hex(Arrays.copyOf(light.lastFrame(), 5)));

		// the picked light reports its second timer while the list is shown
		light.notifyFrame(new byte[]{0x52, (byte) 0xF0, 8, 15, 0, (byte) 0xFE, 0x0F, 0x25});
		// Delivers the reported frame so the list has updated before its rows are read.
		idle();
		ListView list = (ListView) timing.findViewById(R.id.time_list);
		// The row is built straight from the adapter, so the check doesn't depend on the list
		// having laid out its children.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("08:15 Every day OFF", text(row, R.id.tx_timing) + " " + text(row, R.id.tx_day) + " "
				+ text(row, R.id.operation_switch));

		// Row 0 opens PopActivity; the test picks Monday and Wednesday, 07:05, on and enabled,
		// then saves.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PopActivity pop = next(timing, PopActivity.class);
		pop.findViewById(R.id.checkBox_mon).performClick();
		pop.findViewById(R.id.checkBox_wed).performClick();
		TimePicker picker = (TimePicker) pop.findViewById(R.id.timePicker_pop);
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		pop.findViewById(R.id.radioButton_on).performClick();
		pop.findViewById(R.id.switch_work).performClick();
		pop.findViewById(R.id.button_save).performClick();
		// Saving writes one frame to the light and finishes the pop-up.
		assertEquals("23 f0 07 05 00 0a f0 32", FakeLight.hex(light.lastFrame()));
		assertTrue(pop.isFinishing());

		// Passes the pop-up's result back to TimingActivity by hand, after which row 0 shows the
		// saved time, days and action.
		shadowOf(timing).receiveResult(pop.getIntent(), shadowOf(pop).getResultCode(), null);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("07:05 Mon Wed ON", text(row, R.id.tx_timing) + " " + text(row, R.id.tx_day) + " "
				+ text(row, R.id.operation_switch));
	}

	/** A finger drags the wheel up by that many items and lets go; the light it then shows. */
	private static String drag(WheelView wheel, int items) {
		// Moving the finger up from y 500 by items times a row's layout height scrolls that many
		// items, and a negative count moves down: with 40 px rows and 2 items the finger ends at
		// 420; the label read afterwards is the light the wheel shows.
		float y = 500 - items * wheel.getChildAt(0).getLayoutParams().height;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
		return text(wheel, R.id.tx_lable);
	}
}
