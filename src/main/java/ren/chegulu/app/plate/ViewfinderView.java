package ren.chegulu.app.plate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框: darkens the preview outside the plate frame and shows the last crop inside it.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private Bitmap cropBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The plate frame: three quarters of the width, a third of that high, in the centre.
	 */
	public Rect getCropRect() {
		int width = getWidth() * 3 / 4;
		int height = width / 3;
		int left = (getWidth() - width) / 2;
		int top = (getHeight() - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	public void reset() {
		cropBitmap = null;
		postInvalidate();
	}

	public void showCropBitmap(Bitmap bitmap) {
		cropBitmap = bitmap;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getCropRect();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, getWidth(), frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
		if (cropBitmap != null) {
			canvas.drawBitmap(cropBitmap, null, frame, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame, paint);
	}
}
