/*
 * Delays work onto the main thread through one Handler bound to the main looper, whichever thread
 * calls it.
 */
package com.ixtavia.dream.ble.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a block later on the main thread.
 */
public class GCD {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface Block {
		void IBuild();
	}

	public static void dispatch_after(long ms, final Block block) {
		MAIN.postDelayed(new Runnable() {
			@Override
			public void run() {
				block.IBuild();
			}
		}, ms);
	}
}
