/*
 * Lights the colour cycle to sound from the microphone. Turning the switch on starts a background
 * thread that records 16-bit mono audio at 8000 Hz and turns each buffer's peak into a 0..100
 * level. Each time the level crosses above the threshold, it posts the next COLORS entry through
 * GCD to sendColor at full brightness. The threshold comes from a bar, is stored under
 * KEY_DISCO_THRESHOLD, and reaches the thread through a volatile field.
 */
package com.ixtavia.dream.ble.tab;

import android.Manifest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.adapter.OnSeekBarChangeListenerAdapter;
import com.ixtavia.dream.ble.constants.CommonConstant;
import com.ixtavia.dream.ble.record.Parameter;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.task.GCD;
import com.ixtavia.dream.ble.utils.SharePersistent;

/**
 * Disco tab: while the switch is on, a thread reads the microphone, and each time the level rises
 * past the threshold the light gets the next colour. Parameter.isblow is true while it listens;
 * the thread ends when it turns false (switch off, or the screen destroyed).
 */
public class SubTabDisco extends SubTabView {
	/**
	 * Sample rate in Hz for both getMinBufferSize and the AudioRecord.
	 */
	private static final int RATE = 8000;
	private TextView tvThreshold;
	/**
	 * Volatile because the bar writes it on the UI thread while the audio thread reads it on every
	 * buffer.
	 */
	private volatile int threshold;
	/**
	 * Read and advanced only inside the GCD block, never on the audio thread; taken modulo the
	 * array length, so the colours cycle.
	 */
	private int next;
	private Thread thread;

	public SubTabDisco(MainTabActivity activity) {
		super(activity);
	}

	public SubTabDisco(MainTabActivity activity, int type) {
		super(activity, type);
	}

	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_disco, null);
		tvThreshold = mContentView.findViewById(R.id.textView_disco_threshold);
		SeekBar seekBar = mContentView.findViewById(R.id.seekBar_disco_threshold);
		// Progress is set before the listener is attached, so loading the value does not write the
		// preference back.
		threshold = SharePersistent.getInt(mActivity, CommonConstant.KEY_DISCO_THRESHOLD);
		seekBar.setProgress(threshold);
		tvThreshold.setText(mActivity.getString(R.string.disco_threshold, threshold));
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				threshold = progress;
				tvThreshold.setText(mActivity.getString(R.string.disco_threshold, progress));
				SharePersistent.savePreference(mActivity, CommonConstant.KEY_DISCO_THRESHOLD, progress);
			}
		});
		((CompoundButton) mContentView.findViewById(R.id.switch_disco)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (!isChecked) {
					// Only clears the flag; the thread notices after its current read returns,
					// then stops and releases the recorder.
					Parameter.isblow = false;
				} else if (SubTabMusic.granted(mActivity, true, Manifest.permission.RECORD_AUDIO)) {
					Parameter.isblow = true;
					// A thread still finishing its last read goes on listening.
					if (thread == null || !thread.isAlive()) {
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								listen();
							}
						});
						thread.start();
					}
				} else {
					// Missing permission was just requested, so the switch drops back to off and
					// must be turned on again once granted; this re-enters the listener with
					// isChecked false.
					button.setChecked(false);
				}
			}
		});
	}

	private void listen() {
		// Size is in bytes; the buffer holds size / 2 shorts. Example: 640 bytes gives 320
		// samples, 40 ms at 8000 Hz.
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		short[] buffer = new short[size / 2];
		boolean loud = false;
		record.startRecording();
		while (Parameter.isblow) {
			// A negative error code from read skips the loop, leaving peak 0 and the level under
			// any threshold of 0 or more.
			int n = record.read(buffer, 0, buffer.length);
			int peak = 0;
			for (int i = 0; i < n; i++) {
				peak = Math.max(peak, Math.abs(buffer[i]));
			}
			// Level 0..100 against the threshold; a beat is the level rising past it.
			boolean over = peak * 100 / 32768 > threshold;
			// Edge detection: a colour is sent only on the buffer where the level first goes over,
			// and not again until it falls back.
			if (over && !loud) {
				// Posted with zero delay instead of calling sendColor from the audio thread.
				GCD.dispatch_after(0, new GCD.Block() {
					@Override
					public void IBuild() {
						SubTabMusic.sendColor(mActivity, type, SubTabMusic.COLORS[next++ % SubTabMusic.COLORS.length], 100);
					}
				});
			}
			loud = over;
		}
		record.stop();
		record.release();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSetTabFlag() {
		tabFlag = 4;
	}

	@Override
	public void check() {
	}

	@Override
	public void unCheck() {
	}
}
