/*
 * Wraps child views and draws a growing translucent circle, on top of the children, from each
 * touch point its gesture listener accepts. onInterceptTouchEvent starts a ripple but never takes
 * the touch. draw() paints one frame and schedules refreshRunnable until the duration runs out.
 */
package ren.chegulu.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 点击水波纹：包住一个控件，按下处画出逐帧扩大的半透明圆。
 */
public class RippleView extends FrameLayout {

	private static final int FRAME_RATE = 10; // 每帧毫秒
	private static final int DURATION = 400; // 波纹时长（毫秒）

	private final GestureDetector gestureDetector;
	private final Runnable refreshRunnable = new RippleRefreshRunnable(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean rippleActive = false;
	private float x;
	private float y;
	private int timer = 0;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip their own drawing by default; without this the circle would never
		// appear.
		setWillNotDraw(false);
		paint.setColor(0x40FFFFFF);
		gestureDetector = new GestureDetector(context, new RippleGestureListener(this));
	}

	static void setRippleActive(RippleView ripple, boolean active) {
		ripple.rippleActive = active;
	}

	/** 从触点开始一次波纹 */
	void startRipple(MotionEvent event) {
		x = event.getX();
		y = event.getY();
		timer = 0;
		rippleActive = true;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 子控件照常收到触摸，这里只看手势
		if (gestureDetector.onTouchEvent(event)) {
			startRipple(event);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!rippleActive) {
			return;
		}
		if (timer * FRAME_RATE >= DURATION) {
			rippleActive = false;
			timer = 0;
			return;
		}
		// The radius grows linearly up to the larger side. In a 300×200 view, frame 20 gives 300 ×
		// 200 / 400 = 150 px, and frame 40 ends the ripple.
		float radius = Math.max(getWidth(), getHeight()) * (timer * FRAME_RATE) / (float) DURATION;
		canvas.drawCircle(x, y, radius, paint);
		timer++;
		postDelayed(refreshRunnable, FRAME_RATE);
	}
}
