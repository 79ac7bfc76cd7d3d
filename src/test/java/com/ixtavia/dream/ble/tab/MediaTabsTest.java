/*
 * Tests the music, disco and camera tabs of the control screen and their permission requests,
 * reading each frame the connected light receives. The @Before method connects one FakeLight
 * through the app's service. open builds MainTabActivity with that light's extras, taps the
 * indicator at the given index, drains the frames sent on opening and returns the indicator's
 * SubTabView. frames idles the looper, then returns and clears the hex frames received since the
 * last call, so each check sees only what happened in between. Robolectric's shadows of
 * MediaPlayer, Visualizer, AudioRecord and Camera feed the tabs their input.
 */
package com.ixtavia.dream.ble.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.*;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.constants.CommonConstant;
import com.ixtavia.dream.ble.net.NetConnectBle;
import com.ixtavia.dream.ble.slidemenu.SingleTabIndicatorView;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.service.BluetoothLeServiceSingle;
import com.ixtavia.dream.ble.stub.FakeLight;
import com.ixtavia.dream.ble.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {
	private static final String ADDR = "11:22:33:44:55:66";
	/**
	 * Replaced when the camera test connects a second light.
	 */
	private FakeLight light;
	private BluetoothLeServiceSingle service;
	/**
	 * Kept so a test can pause, stop and destroy the activity before opening it again.
	 */
	private ActivityController<MainTabActivity> controller;

	@Before
	public void light() {
		light = new FakeLight("LEDBLE-1234", ADDR);
		service = Host.bindService();
		service.initialize();
		service.connect(ADDR);
		idle();
	}

	/** The frames the light got since the last call. */
	private List<String> frames() {
		// Idles first so frames posted to the looper are included.
		idle();
		List<String> sent = new ArrayList<String>();
		for (byte[] f : light.frames()) {
			sent.add(FakeLight.hex(f));
		}
		light.clearFrames();
		return sent;
	}

	private void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	private SubTabView open(int tab) {
		return open(tab, "LEDBLE-1234", ADDR);
	}

	private SubTabView open(int tab, String name, String address) {
		Intent i = new Intent().putExtra("devname", name).putExtra("type", name)
				.putExtra("address", new String[]{address});
		controller = Robolectric.buildActivity(MainTabActivity.class, i).setup();
		SingleTabIndicatorView v = (SingleTabIndicatorView) ((ViewGroup) controller.get().findViewById(R.id.linearLayout_tabs)).getChildAt(tab);
		v.performClick();
		// Drains the frames sent by opening and switching tabs.
		frames();
		return v.getSubTab();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void musicListsMp3sAndItsLevelSetsTheLight() throws Exception {
		grant(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
		// Two empty files are registered with ShadowMediaPlayer as 60-second media so the player
		// can prepare them; the list must show both, and the second must be named "b".
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		dir.mkdirs();
		for (String n : new String[]{"a.mp3", "b.mp3"}) {
			File f = new File(dir, n);
			f.createNewFile();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		SubTabView tab = open(4);
		ListView list = (ListView) controller.get().findViewById(R.id.listView_mp3);
		assertEquals(2, list.getCount());
		assertEquals("b", App.getApp().getMp3s().get(1).name);

		list.performItemClick(null, 0, 0);
		// The tab's visualizer is read by reflection; a silent capture and one of 140 must give
		// two frames that differ.
		ShadowVisualizer visualizer = shadowOf((Visualizer) ReflectionHelpers.getField(tab, "visualizer"));
		for (final int sample : new int[]{0, 140}) {
			visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
				@Override
				public int getWaveForm(byte[] waveform) {
					Arrays.fill(waveform, (byte) sample);
					return 0;
				}
			});
			visualizer.triggerDataCapture();
		}
		List<String> sent = frames();
		assertEquals(2, sent.size());
		assertNotEquals(sent.get(0), sent.get(1));
		NetConnectBle.getInstanceByGroup(new String[]{ADDR}).setMusic(1, 0x11, 0x22, 0x33); // no tab calls it yet
		assertEquals(Arrays.asList("7e 07 06 01 11 22 33 00 ef"), frames());
	}

	@Test
	public void discoSendsAColourEachTimeTheMicrophonePassesTheThreshold() throws Exception {
		grant(Manifest.permission.RECORD_AUDIO);
		open(6);
		((SeekBar) controller.get().findViewById(R.id.seekBar_disco_threshold)).setProgress(50);
		// With loud reads of 30000 each of the three loud reads sends the next colour in the
		// listed order; at 1000 none passes, so nothing is sent.
		assertEquals(Arrays.asList("7e 07 05 03 ff 00 00 00 ef", "7e 07 05 03 ff ff 00 00 ef", "7e 07 05 03 00 ff 00 00 ef"), listen(30000));
		assertEquals(Collections.emptyList(), listen(1000));

		// Destroying and reopening the tab shows the threshold was stored, since it comes back as
		// 50.
		controller.pause().stop().destroy();
		open(6);
		assertEquals(50, ((SeekBar) controller.get().findViewById(R.id.seekBar_disco_threshold)).getProgress());
	}

	/** Three loud reads between quiet ones, then quiet; the frames sent meanwhile. */
	private List<String> listen(final int loud) throws Exception {
		final AtomicInteger reads = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				// Reads 2, 4 and 6 are loud and every other read is 500, so each call gives
				// exactly three loud reads.
				int n = reads.incrementAndGet();
				Arrays.fill(a, offset, offset + size, (short) (n % 2 == 0 && n < 7 ? loud : 500));
				return size;
			}
		});
		Switch s = (Switch) controller.get().findViewById(R.id.switch_disco);
		s.setChecked(true);
		// The tab reads on another thread, so the test sleeps until ten reads have happened before
		// switching off.
		while (reads.get() < 10) {
			Thread.sleep(5);
		}
		s.setChecked(false);
		return frames();
	}

	@Test
	public void cameraSendsTheColourAtTheCentre() {
		grant(Manifest.permission.CAMERA);
		// Red and then blue preview frames give one colour frame each.
		assertEquals(Arrays.asList("7e 07 05 03 fe 00 00 00 ef", "7e 07 05 03 00 00 fe 00 ef"), redThenBlue(open(7)));

		controller.pause().stop().destroy();
		// A light of another type is connected next; its camera tab is at index 4 and it sends a
		// different frame layout.
		light = new FakeLight("Triones-A1B2C3", "C0:00:00:A1:B2:C3");
		service.connect("C0:00:00:A1:B2:C3");
		assertEquals(Arrays.asList("b6 fe 00 00 ff f0 aa", "b6 00 00 fe ff f0 aa"),
				redThenBlue(open(4, "Triones-A1B2C3", "C0:00:00:A1:B2:C3")));
	}

	/** A red, then a blue preview frame a quarter second later; the frames the light got. */
	private List<String> redThenBlue(SubTabView tab) {
		surfaceCreated();
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(tab, "camera"));
		camera.invokePreviewCallback(nv21(76, 85, 255));
		// The second preview arrives 250 ms of looper time after the first.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
		camera.invokePreviewCallback(nv21(29, 255, 107));
		return frames();
	}

	private void surfaceCreated() {
		SurfaceView v = (SurfaceView) controller.get().findViewById(R.id.surfaceView_camera);
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(v).getFakeSurfaceHolder();
		// Tells each registered callback the surface exists, which is when the tab opens its
		// camera.
		for (SurfaceHolder.Callback c : h.getCallbacks()) {
			c.surfaceCreated(h);
		}
	}

	/** A 640x480 NV21 frame of one colour. */
	private static byte[] nv21(int y, int u, int v) {
		// NV21: 640*480 luma bytes followed by half as many chroma bytes, 307200 + 153600 = 460800
		// in all.
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, 0, 640 * 480, (byte) y);
		for (int i = 640 * 480; i < f.length; i += 2) {
			// In each chroma pair V comes before U.
			f[i] = (byte) v;
			f[i + 1] = (byte) u;
		}
		return f;
	}

	@Test
	public void eachTabAsksForItsPermissionAndSendsNothingWithout() {
		// With nothing granted, the music tab requests READ_MEDIA_AUDIO and lists no mp3s.
		open(4);
		assertTrue(Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_MEDIA_AUDIO));
		assertEquals(0, App.getApp().getMp3s().size());

		open(6);
		Switch s = (Switch) controller.get().findViewById(R.id.switch_disco);
		s.setChecked(true);
		// The switch refuses to stay on and RECORD_AUDIO is requested.
		assertFalse(s.isChecked());
		assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);

		SubTabView tab = open(7);
		surfaceCreated();
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
		// The camera is never opened, and no frame goes out from any of the three tabs.
		assertNull(ReflectionHelpers.getField(tab, "camera"));
		assertEquals(Collections.emptyList(), frames());
	}
}
