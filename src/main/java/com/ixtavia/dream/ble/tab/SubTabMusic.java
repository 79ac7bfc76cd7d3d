package com.ixtavia.dream.ble.tab;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.bean.Mp3;
import com.ixtavia.dream.ble.constants.CommonConstant;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.SharePersistent;
import com.ixtavia.dream.ble.utils.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Music tab: lists the mp3 files of the phone's Music folder and plays the one tapped (a second
 * tap stops it). While it plays, a Visualizer on the player's session reports the waveform; its
 * level picks the colour and the brightness sent to the light.
 */
public class SubTabMusic extends SubTabView implements Visualizer.OnDataCaptureListener {
	/**
	 * The colours the music and disco tabs send, from quiet to loud.
	 */
	static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
	private static final String STORAGE = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO
			: Manifest.permission.READ_EXTERNAL_STORAGE;
	private ListView listView;
	private MediaPlayer player;
	private Visualizer visualizer;
	private int playing = -1;
	private boolean shown;
	private String TAG = getClass().getSimpleName();

	public SubTabMusic(MainTabActivity activity) {
		super(activity);
	}

	public SubTabMusic(MainTabActivity activity, int type) {
		super(activity, type);
	}

	/**
	 * True when every permission is granted. Otherwise, when ask is set, asks for them; the
	 * caller does nothing until they are granted.
	 */
	static boolean granted(Activity activity, boolean ask, String... permissions) {
		for (String p : permissions) {
			if (activity.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				if (ask && Build.VERSION.SDK_INT >= 23) {
					activity.requestPermissions(permissions, 1);
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Sends a colour at a brightness of 0..100. Type 6 scales it in its own frame; the activity
	 * picks the frame for the other types.
	 */
	static void sendColor(MainTabActivity activity, int type, int color, int brightness) {
		int[] rgb = Tool.getRGB(color);
		if (type == 6) {
			activity.setRGBWMinRgb(rgb[0], rgb[1], rgb[2], brightness);
		} else {
			activity.setRgb(rgb[0] * brightness / 100, rgb[1] * brightness / 100, rgb[2] * brightness / 100);
		}
	}

	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_music, null);
		listView = mContentView.findViewById(R.id.listView_mp3);
		listView.setEmptyView(mContentView.findViewById(R.id.textView_mp3_empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean again = position == playing;
				stop();
				if (!again) {
					play(position);
				}
			}
		});
	}

	private void loadMp3s() {
		ArrayList<Mp3> mp3s = App.getApp().getMp3s();
		ArrayList<String> names = new ArrayList<String>();
		mp3s.clear();
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.getName().toLowerCase().endsWith(".mp3")) {
					mp3s.add(new Mp3(f.getName().substring(0, f.getName().length() - 4), f.getPath()));
					names.add(mp3s.get(mp3s.size() - 1).name);
				}
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, names));
		// Marks the one playing, or else the last one played.
		int mark = playing >= 0 ? playing : SharePersistent.getInt(mActivity, CommonConstant.KEY_MP3);
		if (mark < names.size()) {
			listView.setItemChecked(mark, true);
		}
	}

	private void play(int position) {
		try {
			player = new MediaPlayer();
			player.setDataSource(App.getApp().getMp3s().get(position).path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.prepare();
			player.start();
			visualizer = new Visualizer(player.getAudioSessionId());
			visualizer.setCaptureSize(256);
			// Ten waveforms a second.
			visualizer.setDataCaptureListener(this, 10000, true, false);
			visualizer.setEnabled(true);
			playing = position;
			listView.setItemChecked(position, true);
			SharePersistent.savePreference(mActivity, CommonConstant.KEY_MP3, position);
		} catch (Exception e) {
			LogUtil.e(TAG, "play: " + e);
			stop();
		}
	}

	private void stop() {
		if (visualizer != null) {
			visualizer.release();
			visualizer = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		if (playing >= 0) {
			listView.setItemChecked(playing, false);
		}
		playing = -1;
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
		// Unsigned 8-bit samples around 128: the peak gives a level of 0..100, which picks the
		// colour and is its brightness.
		int peak = 0;
		for (byte b : waveform) {
			peak = Math.max(peak, Math.abs((b & 0xff) - 128));
		}
		int level = peak * 100 / 128;
		sendColor(mActivity, type, COLORS[level * (COLORS.length - 1) / 100], level);
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSetTabFlag() {
		tabFlag = 3;
	}

	@Override
	public void check() {
		shown = true;
		// The Visualizer needs the microphone permission.
		if (granted(mActivity, true, STORAGE, Manifest.permission.RECORD_AUDIO)) {
			loadMp3s();
		}
	}

	@Override
	public void unCheck() {
		shown = false;
	}

	@Override
	public void onResume() {
		// Back from the permission request.
		if (shown && granted(mActivity, false, STORAGE, Manifest.permission.RECORD_AUDIO)) {
			loadMp3s();
		}
	}

	@Override
	public void onDestroy() {
		stop();
	}
}
