/*
 * Extends ViewPager so the current page's PinchImageView, set from outside, can keep gestures.
 * Pinches are never intercepted, and canScroll measures the image's displayed rectangle against
 * the view width. Saved state wraps ViewPager's own state without adding fields.
 */
package ren.chegulu.app.util;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 放大查看照片用的 ViewPager：当前页的 PinchImageView 正在双指缩放，或放大后还能朝手指方向移动时，
 * 不抢它的拖动，图片移到边缘后再翻页。
 */
public class PinchImageViewPager extends ViewPager {

	private PinchImageView currentImageView;

	public PinchImageViewPager(Context context) {
		this(context, null);
	}

	public PinchImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Page accessibility goes through PagerAccessibilityDelegate instead of ViewPager's
		// default.
		ViewCompat.setAccessibilityDelegate(this, new PagerAccessibilityDelegate(this));
	}

	/**
	 * 只通知选中了哪一页
	 */
	public void setOnPageChangeListener(final OnPageSelectedListener listener) {
		// Adapts the single-method OnPageSelectedListener to ViewPager's listener. Scroll and
		// state callbacks are dropped, and a new call replaces the previous listener.
		super.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}
		});
	}

	/**
	 * 适配器在 setPrimaryItem 时交来当前页的图片
	 */
	public void setCurrentImageView(PinchImageView imageView) {
		this.currentImageView = imageView;
	}

	public PinchImageView getCurrentImageView() {
		return currentImageView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the whole gesture to the image while two fingers are scaling.
		if (currentImageView != null && currentImageView.getTouchMode() == PinchImageView.TOUCH_MODE_PINCH) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// dx > 0：手指右移，图片左边还有没露出的部分才算能移动
		if (checkV && v == currentImageView) {
			RectF rect = currentImageView.getDisplayRect(null);
			// Example: an image spanning -50 to 1030 in a 1000-px view keeps a rightward drag
			// while left is -50 < 0. Once left reaches 0, the pager pages.
			return dx > 0 ? rect.left < 0 : rect.right > v.getWidth();
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	void dataSetChanged() {
		refresh();
	}

	void refresh() {
		// Only a relayout is requested; the adapter is not notified.
		requestLayout();
	}

	static void selectPage(PinchImageViewPager pager, int position) {
		// Jumps to the page without the smooth-scroll animation.
		pager.setCurrentItem(position, false);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState());
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the SavedState built by onSaveInstanceState and unwraps it for ViewPager.
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
	}

	public static class LayoutParams extends ViewPager.LayoutParams {
		int position;
	}

	/**
	 * 包住 ViewPager 自己的状态
	 */
	public static class SavedState extends AbsSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new SavedStateCreatorCallbacks());

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
		}
	}
}
