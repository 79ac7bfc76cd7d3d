/*
 * Opens the control screen for several light types, drives its tabs with clicks and synthetic
 * touches, and checks each frame the light receives. open connects a new FakeLight at a fresh
 * address and launches MainTabActivity with the launcher's extras. It then clears the frames sent
 * on opening, so assertions see only what a gesture sent. v looks up a view inside whichever pager
 * child is visible; touch, drag and click each idle 300 ms of looper time before last reads the
 * newest frame. Further tests check the back key's dialog on the sixth tab and that every tab of
 * every type shows when tapped.
 */
package com.ixtavia.dream.ble.tab;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.service.BluetoothLeServiceSingle;
import com.ixtavia.dream.ble.stub.FakeLight;
import com.ixtavia.dream.ble.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control screen's tabs as a user drives them, read from the frames the light gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTabsTest {
	/**
	 * The light opened most recently; open replaces it, so last reads the light of the screen now
	 * showing.
	 */
	private FakeLight light;
	/**
	 * Counts opens so each light gets its own address: the first is 00:11:22:33:44:10, the next
	 * ends in 11.
	 */
	private int lights;
	private MainTabActivity a;

	/** Connects a stand-in light through the app's service and opens its control screen as the launcher does. */
	private void open(String name) {
		String addr = "00:11:22:33:44:" + (10 + lights++);
		light = new FakeLight(name, addr);
		BluetoothLeServiceSingle service = Host.bindService();
		service.initialize();
		service.connect(addr);
		idle();
		Intent i = new Intent(App.getApp(), MainTabActivity.class).putExtra("devname", name).putExtra("type", name)
				.putExtra("address", new String[]{addr}).putExtra("onoff", true);
		a = Robolectric.buildActivity(MainTabActivity.class, i).setup().get();
		idle();
		// Drops the frames sent while the screen opened.
		light.clearFrames();
	}

	private void idle() {
		// Advances 300 ms of looper time rather than only running pending tasks, so sends posted
		// with a delay have run before the frame is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private ViewGroup tabs() {
		return (ViewGroup) a.findViewById(R.id.linearLayout_tabs);
	}

	/** The view with this id in the tab that is showing. */
	private View v(int id) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.frameLayout_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only the visible pager child is searched because tabs can share view ids; returns
			// null when no child is visible.
			if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
				return pager.getChildAt(i).findViewById(id);
			}
		}
		return null;
	}

	/** A finger put down at (fx, fy) of the view's size, moved by dy pixels and lifted. */
	private String touch(int id, float fx, float fy, float dy) {
		View view = v(id);
		// fx and fy are fractions of the view's size, so (1, 0.5) is the right edge at mid-height.
		float x = view.getWidth() * fx, y = view.getHeight() * fy;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
		return last();
	}

	/** A finger put down at fx of the view's width and moved to its end within 50 ms, then lifted. */
	private String drag(int id, float fx) {
		View view = v(id);
		// The finger stays at y 1 and ends at the view's full width; every event is stamped at
		// time 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() * fx, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, view.getWidth(), 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth(), 1, 0));
		idle();
		return last();
	}

	private String last() {
		return FakeLight.hex(light.lastFrame());
	}

	private String click(int id) {
		v(id).performClick();
		idle();
		return last();
	}

	/** Moves the mode wheel on by one item. */
	private String nextMode() {
		// One wheel item is taken as 41 dp, scaled to pixels by the display density; the negative
		// dy moves the finger up.
		return touch(R.id.listViewModel, 0.5f, 0.5f, -41 * a.getResources().getDisplayMetrics().density);
	}

	@Test
	public void defaultLightColourBrightnessModeSpeed() {
		open("LEDBLE-1");
		// Touching the colour picker at its right edge, mid-height, sends ff 00 00 as the colour.
		assertEquals("7e 07 05 03 ff 00 00 00 ef", touch(R.id.imageViewPicker, 1, 0.5f, 0));
		assertEquals("7e 04 01 32 ff ff ff 00 ef", touch(R.id.blackWiteSelectView, 0.5f, 0.5f, 0));
		tabs().getChildAt(3).performClick();
		assertEquals("7e 05 03 88 03 ff ff 00 ef", nextMode());
		assertEquals("7e 04 02 32 ff ff ff 00 ef", touch(R.id.seekBar_speed, 0.5f, 0.5f, 0));
		assertEquals("7e 04 01 32 ff ff ff 00 ef", touch(R.id.seekBar_brightness, 0.5f, 0.5f, 0));
	}

	@Test
	public void hvLightsSendTheWholeStatusWithTheChangedByte() {
		open("HV-RGBW");
		// These types send the whole status each time, and only the touched control's byte
		// changes: the warm view sets the last byte to 7f.
		assertEquals("01 00 00 00 ff ff ff 7f 7f", touch(R.id.WarnSelectView, 0.5f, 0.5f, 0));
		// Finishing the screen before the next open keeps one control screen per light.
		a.finish();
		open("HV-RGBWW");
		assertEquals("01 00 00 00 ff ff ff 7f 00", touch(R.id.coolSelectView, 0.5f, 0.5f, 0));
		assertEquals("01 00 00 00 ff ff ff 7f 7f", touch(R.id.WarnSelectView, 0.5f, 0.5f, 0));
		a.finish();
		open("HV-RGB");
		assertEquals("01 64 64 00 ff 00 00 00 00", touch(R.id.imageViewPicker, 1, 0.5f, 0));
		assertEquals("01 32 64 00 ff 00 00 00 00", touch(R.id.blackWiteSelectView, 0.5f, 0.5f, 0));
		tabs().getChildAt(1).performClick();
		// Next moves the mode byte at offset 3 from 00 to 02.
		assertEquals("01 32 64 02 ff 00 00 00 00", click(R.id.imageButtonNext));
		assertEquals("01 32 32 02 ff 00 00 00 00", touch(R.id.seekBar_speed, 0.5f, 0.5f, 0));
		assertEquals("01 64 32 02 ff 00 00 00 00", drag(R.id.seekBar_brightness, 0.25f)); // the end stays
		// Next on the last mode asks the wheel for an item past its end, which it does not take.
		for (int i = 0; i < 10; i++) {
			// Ten more taps leave the mode byte at 0a instead of wrapping.
			click(R.id.imageButtonNext);
		}
		assertEquals("01 64 32 0a ff 00 00 00 00", last());
	}

	@Test
	public void trionesColourWhiteModeSpeed() {
		open("Triones-1");
		// Frames for this type are shorter, opening with b6 and closing with aa.
		assertEquals("b6 ff 00 00 ff f0 aa", touch(R.id.imageViewPicker, 1, 0.5f, 0));
		assertEquals("b6 ff 00 00 7f 0f aa", touch(R.id.WarnSelectView, 0.5f, 0.5f, 0));
		assertEquals("b6 ff 00 00 fe 0f aa", drag(R.id.WarnSelectView, 0.5f)); // the end goes out
		tabs().getChildAt(1).performClick();
		assertEquals("2a 26 01 44", nextMode());
		// the bar's lift sends the Triones speed frame too, not the hv one
		assertEquals("2a 26 06 44", touch(R.id.seekBar_speed, 0.5f, 0.5f, 0));
		assertEquals("2a 26 0a 44", touch(R.id.seekBar_speed, 0, 0.5f, 0)); // lifted at 0, sent as 1 like the change
	}

	@Test
	public void backOnTheSixthTabOffersToLeaveOrGoHome() {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "home";
		home.activityInfo.name = "home.Launcher";
		// Registers a home activity so the dialog's go-home choice resolves to something.
		shadowOf(App.getApp().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		open("LEDBLE-1");
		// Child 5 is the sixth tab; back there opens a dialog instead of leaving.
		tabs().getChildAt(5).performClick();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Cancel closes the dialog and the activity stays.
		d.findViewById(R.id.btnCancel).performClick();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// btnCameraImage starts the registered home package and the control screen stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCameraImage).performClick();
		assertEquals("home", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// btnLocalImage finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLocalImage).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void everyTabOfEveryTypeOpensWhenTapped() {
		for (String name : new String[]{"LEDBLE-1", "SPI-LED", "HV-RGB", "HV-RGBW", "HV-RGBWW", "Dream-1", "Triones-1"}) {
			open(name);
			// The tab count is read per type since types differ; tapping indicator i must make
			// pager child i shown.
			for (int i = 0; i < tabs().getChildCount(); i++) {
				tabs().getChildAt(i).performClick();
				idle();
				ViewGroup pager = (ViewGroup) a.findViewById(R.id.frameLayout_pager);
				assertTrue(name + " tab " + i, pager.getChildAt(i).isShown());
			}
			a.finish();
		}
	}
}
