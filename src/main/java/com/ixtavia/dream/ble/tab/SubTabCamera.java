package com.ixtavia.dream.ble.tab;

import android.Manifest;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.task.GCD;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.Protocol;

/**
 * Camera tab: shows the camera's preview and sends the colour at the centre of the frames, at
 * most five a second, at full strength as the music tabs do. The camera is open only while the tab
 * is shown and its surface exists. MainTabActivity hands it no type, so it reads the screen's.
 */
public class SubTabCamera extends SubTabView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceHolder holder;
	private Camera camera;
	private boolean shown, surface, bSend = true;
	private int width, height;
	private String TAG = getClass().getSimpleName();

	public SubTabCamera(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_camera, null);
		holder = ((SurfaceView) mContentView.findViewById(R.id.surfaceView_camera)).getHolder();
		holder.addCallback(this);
		type = Protocol.getTypeByName(mActivity, mActivity.getIntent().getStringExtra("type"));
	}

	private void start() {
		if (!shown || !surface || camera != null || !SubTabMusic.granted(mActivity, false, Manifest.permission.CAMERA)) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Size size = camera.getParameters().getPreviewSize();
			width = size.width;
			height = size.height;
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			LogUtil.e(TAG, "camera: " + e);
			stop();
		}
	}

	private void stop() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!bSend) {
			return;
		}
		bSend = false;
		GCD.dispatch_after(200, new GCD.Block() {
			@Override
			public void IBuild() {
				bSend = true;
			}
		});
		// NV21: a full-size Y plane, then V,U pairs for each 2x2 block.
		int x = width / 2, y = height / 2;
		int l = data[y * width + x] & 0xff;
		int vu = width * height + y / 2 * width + (x & ~1);
		int v = (data[vu] & 0xff) - 128, u = (data[vu + 1] & 0xff) - 128;
		int color = Color.rgb(clamp(l + 1.402f * v), clamp(l - 0.344f * u - 0.714f * v), clamp(l + 1.772f * u));
		SubTabMusic.sendColor(mActivity, type, color, 100);
	}

	private static int clamp(float c) {
		return Math.max(0, Math.min(255, (int) c));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface = true;
		start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = false;
		stop();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSetTabFlag() {
		tabFlag = 5;
	}

	@Override
	public void check() {
		shown = true;
		if (SubTabMusic.granted(mActivity, true, Manifest.permission.CAMERA)) {
			start();
		}
	}

	@Override
	public void unCheck() {
		shown = false;
		stop();
	}

	@Override
	public void onResume() {
		// Back from the permission request.
		start();
	}

	@Override
	public void onPause() {
		stop();
	}

	@Override
	public void onDestroy() {
		stop();
	}
}
