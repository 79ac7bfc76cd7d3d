package com.ixtavia.dream.ble.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Colour wheel: hue goes round, saturation grows from the white centre to the rim. The wheel is
 * drawn once into a bitmap; a touch reports the colour under the finger.
 */
public class MyColorPickerImageView4RGB extends ImageView {
	private static final int SIZE = 200;
	private OnTouchPixListener onTouchPixListener;

	public interface OnTouchPixListener {
		/**
		 * @param angle the hue, 0..360 degrees, clockwise from the right
		 * @param scale the distance from the centre, 0..1 (1 on the rim)
		 */
		void onColorSelect(int color, float angle, float scale);
	}

	public MyColorPickerImageView4RGB(Context context, AttributeSet attrs) {
		super(context, attrs);
		int[] pixels = new int[SIZE * SIZE];
		float r = SIZE / 2f;
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				float dx = x + 0.5f - r, dy = y + 0.5f - r;
				float scale = (float) Math.hypot(dx, dy) / r;
				pixels[y * SIZE + x] = scale > 1 ? Color.TRANSPARENT : colorAt(angle(dx, dy), scale);
			}
		}
		setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setOnTouchPixListener(OnTouchPixListener listener) {
		onTouchPixListener = listener;
	}

	private static float angle(float dx, float dy) {
		float a = (float) Math.toDegrees(Math.atan2(dy, dx));
		return a < 0 ? a + 360 : a;
	}

	private static int colorAt(float angle, float scale) {
		return Color.HSVToColor(new float[]{angle, scale, 1f});
	}

	/**
	 * The bitmap fills the largest square in the middle of the view (FIT_CENTER); a touch
	 * outside the wheel takes the colour on the rim in its direction.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (onTouchPixListener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
			float scale = Math.min(1f, (float) Math.hypot(dx, dy) / (Math.min(getWidth(), getHeight()) / 2f));
			float angle = angle(dx, dy);
			onTouchPixListener.onColorSelect(colorAt(angle, scale), angle, scale);
		}
		return true;
	}
}
