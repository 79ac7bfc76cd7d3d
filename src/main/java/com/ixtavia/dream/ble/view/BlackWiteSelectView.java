package com.ixtavia.dream.ble.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar from black (progress 0) to the start colour (progress 100) with a round thumb
 * that stays inside the view. The view's contentDescription is drawn on the bar as its label.
 */
public class BlackWiteSelectView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int startColor = Color.WHITE;
	private int progress = 100;
	private OnSelectColor onSelectColor;

	public interface OnSelectColor {
		void onColorSelect(int color, int progress);
	}

	public BlackWiteSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectColor(OnSelectColor listener) {
		onSelectColor = listener;
	}

	/**
	 * Changes the bar's colour; the thumb stays and nothing is reported.
	 */
	public void setStartColor(int color) {
		startColor = color;
		invalidate();
	}

	/**
	 * Moves the thumb to progress (0..100) and reports the colour there.
	 */
	public void moveEdge(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
		if (onSelectColor != null) {
			onSelectColor.onColorSelect(colorAt(this.progress), this.progress);
		}
	}

	private int colorAt(int p) {
		return Color.rgb(Color.red(startColor) * p / 100, Color.green(startColor) * p / 100, Color.blue(startColor) * p / 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = getHeight();
		if (getWidth() > h) {
			moveEdge((int) ((event.getX() - h / 2f) * 100 / (getWidth() - h)));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, startColor, Shader.TileMode.CLAMP));
		canvas.drawRect(0, h / 4f, w, h * 3 / 4f, paint);
		paint.setShader(null);
		if (getContentDescription() != null) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(h / 3f);
			canvas.drawText(getContentDescription().toString(), h / 2f, h * 0.6f, paint);
		}
		float x = h / 2f + progress * (w - h) / 100f;
		paint.setColor(Color.GRAY);
		canvas.drawCircle(x, h / 2f, h / 2f, paint);
		paint.setColor(colorAt(progress));
		canvas.drawCircle(x, h / 2f, h / 2f - 3, paint);
	}
}
