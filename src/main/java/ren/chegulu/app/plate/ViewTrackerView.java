/*
 * Draws the parent viewfinder, then the current speed in white text above its crop frame. setSpeed
 * stores the value and requests a redraw from any thread.
 */
package ren.chegulu.app.plate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 跟踪取景框: the viewfinder with the GPS speed (km/h) written above the frame.
 */
public class ViewTrackerView extends ViewfinderView {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float speed;

	public ViewTrackerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		// 18 density-independent units, for example 36 px at density 2.
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The speed is rounded to whole numbers, so 42.6 prints "43 km/h". The baseline sits one
		// text height above the frame top.
		canvas.drawText(String.format("%.0f km/h", speed), getCropRect().left, getCropRect().top - textPaint.getTextSize(), textPaint);
	}
}
