/*
 * Image view that lets the user drag, pinch-zoom, double-tap and fling an image. The drawn matrix
 * is a centered fit of the drawable into the view, followed by a user matrix (imageMatrix) that
 * touch handling and the animators edit. onTouchEvent tracks a touch mode: one finger drags within
 * bounds, and two fingers rebuild the user matrix from a base scale. Lifting after a pinch
 * animates back to at most 4x display scale and at least the fitted size, centered or
 * edge-aligned. Geometry works only once isReady holds, and temporary rects and matrices are
 * obtained and recycled in pairs.
 */
package ren.chegulu.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class PinchImageView extends ImageView {

    // The mode for touch events
    public static final int TOUCH_MODE_NONE = 0;
    /**
     * Drag is set on the first finger down and pinch on a second pointer; both return to none on
     * up or cancel.
     */
    public static final int TOUCH_MODE_DRAG = 1;
    public static final int TOUCH_MODE_PINCH = 2;

    // The gesture detector
    private GestureDetector gestureDetector;

    // The matrix representing the current transformations
    Matrix imageMatrix;

    // The current mode for touch events
    int touchMode;

    // The last event points
    private PointF lastTouch;
    /**
     * The pinch pivot: the starting finger midpoint mapped through imageMatrix. During a pinch,
     * lastTouch holds the current midpoint.
     */
    private PointF pinchCenter;

    // The outer scale divided by the finger distance when the pinch began
    private float baseScale;

    // A list of outer matrix change listeners registered
    private List<OuterMatrixChangedListener> listeners;
    private List<OuterMatrixChangedListener> pendingListeners;
    /**
     * Counts nested notifyMatrixChanged calls, so pendingListeners replaces listeners only after
     * the outermost call has finished iterating.
     */
    private int notifyDepth;

    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    /**
     * When non-null, onDraw clips the image to this rectangle; reset clears it.
     */
    RectF clipRect;

    // Animators
    private RectAnimator resetAnimator;
    /**
     * At most one matrix animation and one fling are kept; while a matrix animation runs, touch
     * down and move are ignored.
     */
    MatrixAnimator matrixAnimator;
    FlingAnimator flingAnimator;

    /**
     * All three constructors set up identical state, so a change to one has to be made in the
     * others too.
     */
    public PinchImageView(Context context) {
        super(context);

        imageMatrix = new Matrix();
        touchMode = TOUCH_MODE_NONE;
        lastTouch = new PointF();
        pinchCenter = new PointF();
        gestureDetector = new GestureDetector(getContext(), new PinchGestureListener(this));
        baseScale = 0.0f;
        // The base setter is called directly because this class's override ignores scale-type
        // changes.
        super.setScaleType(ScaleType.MATRIX);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageMatrix = new Matrix();
        touchMode = TOUCH_MODE_NONE;
        lastTouch = new PointF();
        pinchCenter = new PointF();
        gestureDetector = new GestureDetector(getContext(), new PinchGestureListener(this));
        baseScale = 0.0f;
        super.setScaleType(ScaleType.MATRIX);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        imageMatrix = new Matrix();
        touchMode = TOUCH_MODE_NONE;
        lastTouch = new PointF();
        pinchCenter = new PointF();
        gestureDetector = new GestureDetector(getContext(), new PinchGestureListener(this));
        baseScale = 0.0f;
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Resets or creates the matrix, then, when ready, maps the drawable's intrinsic bounds onto
     * the view bounds with a CENTER fit that keeps the aspect ratio. For example, a 2000x1000
     * image in a 1000x1000 view scales by 0.5 and sits 250 px down. When not ready, the result
     * stays identity.
     */
    private Matrix fitMatrix(Matrix matrix) {
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }

        if (isReady()) {
            RectF src = GeometryUtils.obtainRectWithBounds(0, 0,
                    getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight());
            RectF dst = GeometryUtils.obtainRectWithBounds(0, 0, getWidth(), getHeight());
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            GeometryUtils.recycleRect(dst);
            GeometryUtils.recycleRect(src);
        }
        return matrix;
    }

    /**
     * Stores the outer scale per pixel of finger distance, so a later distance multiplies back
     * into a scale: at outer scale 1 with fingers 200 px apart, baseScale is 0.005, and spreading
     * to 300 px gives 1.5.
     */
    private void startPinch(float x1, float y1, float x2, float y2) {
        baseScale = GeometryUtils.getScale(imageMatrix)[0]
                / GeometryUtils.distance(x1, y1, x2, y2);
        float[] points = GeometryUtils.mapPoints(GeometryUtils.midpoint(x1, y1, x2, y2),
                imageMatrix);
        pinchCenter.set(points[0], points[1]);
    }

    // Starts a fling with the given velocity
    static void fling(PinchImageView view, float velocityX, float velocityY) {
        if (view.isReady()) {
            view.cancelAnimations();
            // Velocities are divided by 60 before reaching FlingAnimator, so 1200 becomes 20.
            // Cancelling first leaves only this fling running.
            view.flingAnimator = new FlingAnimator(view, velocityX / 60.0F, velocityY / 60.0F);
            view.flingAnimator.start();
        }
    }

    /**
     * Moves the user matrix by (dx, dy) but clamps each axis: an axis on which the image is
     * smaller than the view does not move, and otherwise an edge stops at the view border. For
     * example, with width 1000, left -50 and right 1200, a dx of 100 becomes 50 and the left edge
     * lands at 0. Returns whether any movement remained; listeners are notified and the view
     * redrawn even when both are zero.
     */
    final boolean translateWithinBounds(float dx, float dy) {
        if (!isReady()) {
            return false;
        }

        // Check and adjust the target translations to make no empty margins
        RectF displayRect = GeometryUtils.obtainRect();
        getDisplayRect(displayRect);
        float width = getWidth();
        float height = getHeight();
        if (displayRect.right - displayRect.left < width) {
            dx = 0;
        } else if (displayRect.left + dx > 0) {
            dx = displayRect.left < 0 ? -displayRect.left : 0;
        } else if (displayRect.right + dx < width) {
            dx = displayRect.right > width ? width - displayRect.right : 0;
        }
        if (displayRect.bottom - displayRect.top < height) {
            dy = 0;
        } else if (displayRect.top + dy > 0) {
            dy = displayRect.top < 0 ? -displayRect.top : 0;
        } else if (displayRect.bottom + dy < height) {
            dy = displayRect.bottom > height ? height - displayRect.bottom : 0;
        }
        GeometryUtils.recycleRect(displayRect);

        // Translate the matrix
        imageMatrix.postTranslate(dx, dy);

        notifyMatrixChanged();

        invalidate();

        return dx != 0 || dy != 0;
    }

    /**
     * The user matrix is post-concatenated, so it acts in view coordinates after the fit; this is
     * the matrix onDraw hands to ImageView.
     */
    private Matrix getDisplayMatrix(Matrix matrix) {
        matrix = fitMatrix(matrix);
        matrix.postConcat(imageMatrix);
        return matrix;
    }

    // Zooms to the maximum scale around the tapped point and centers it,
    // or back to the fitted size when already zoomed in
    static void doubleTap(PinchImageView view, float x, float y) {
        float targetScale = 4.0F;
        float dy = 0.0F;
        if (view.isReady()) {
            Matrix fit = GeometryUtils.obtainMatrix();
            view.fitMatrix(fit);
            float fitScale = GeometryUtils.getScale(fit)[0];
            float outerScale = GeometryUtils.getScale(view.imageMatrix)[0];
            float currentScale = fitScale * outerScale;
            float width = view.getWidth();
            float height = view.getHeight();
            float nextScale;
            // Below 4x display scale the target is 4x; at or above it, the target is the fitted
            // size. With fit 0.5 and outer 1, current is 0.5, target 4, and the zoom factor about
            // the tap is 8. With fit 0.5 and outer 9, current is 4.5 and the factor is 0.5/4.5.
            if (outerScale * fitScale < 4.0F) {
                nextScale = 4.0F;
            } else {
                nextScale = fitScale;
            }
            if (!(nextScale > 4.0F)) {
                targetScale = nextScale;
            }
            // From here fitScale holds the final display scale, the larger of the target and the
            // fitted scale.
            if (!(targetScale < fitScale)) {
                fitScale = targetScale;
            }
            Matrix target = GeometryUtils.obtainMatrix(view.imageMatrix);
            target.postScale(fitScale / currentScale, fitScale / currentScale, x, y);
            // Brings the tapped point to the view center; the margin check below then recenters an
            // axis smaller than the view or pulls an edge that leaves a gap back to the border.
            target.postTranslate(width / 2.0F - x, height / 2.0F - y);
            Matrix display = GeometryUtils.obtainMatrix(fit);
            display.postConcat(target);
            RectF displayRect = GeometryUtils.obtainRectWithBounds(0, 0,
                    view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
            display.mapRect(displayRect);
            // Margins are measured on the fit plus the target, which is the matrix that would be
            // drawn, so the correction matches what ends up on screen.
            float dx = displayRect.right - displayRect.left < width
                    ? width / 2.0F - (displayRect.right + displayRect.left) / 2.0F
                    : displayRect.left > 0.0F ? -displayRect.left
                    : displayRect.right < width ? width - displayRect.right : 0.0F;
            if (displayRect.bottom - displayRect.top < height) {
                dy = height / 2.0F - (displayRect.bottom + displayRect.top) / 2.0F;
            } else if (displayRect.top > 0.0F) {
                dy = -displayRect.top;
            } else if (displayRect.bottom < height) {
                dy = height - displayRect.bottom;
            }
            target.postTranslate(dx, dy);
            view.cancelAnimations();
            view.matrixAnimator = new MatrixAnimator(view, view.imageMatrix, target);
            view.matrixAnimator.start();
            GeometryUtils.recycleRect(displayRect);
            GeometryUtils.recycleMatrix(display);
            GeometryUtils.recycleMatrix(target);
            GeometryUtils.recycleMatrix(fit);
        }
    }

    final void notifyMatrixChanged() {
        // Avoid modifications when notifying listeners
        if (listeners != null) {
            notifyDepth++;
            for (OuterMatrixChangedListener l : listeners) {
            }
            notifyDepth--;
            // Only the outermost notification adopts the pending list, so a list being iterated is
            // never swapped mid-loop.
            if (notifyDepth == 0) {
                if (pendingListeners != null) {
                    listeners = pendingListeners;
                    pendingListeners = null;
                }
            }
        }
    }

    /**
     * Every geometric method checks this first: fit scales and bounds need a drawable with a
     * positive intrinsic size and a view that has been laid out.
     */
    final boolean isReady() {
        return getDrawable() != null
                && getDrawable().getIntrinsicWidth() > 0
                && getDrawable().getIntrinsicHeight() > 0
                && getWidth() > 0
                && getHeight() > 0;
    }

    final void cancelAnimations() {
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
            matrixAnimator = null;
        }
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    /**
     * Gets the current touch mode.
     *
     * @return the touch mode.
     * @see #TOUCH_MODE_NONE
     * @see #TOUCH_MODE_DRAG
     * @see #TOUCH_MODE_PINCH
     */
    public final int getTouchMode() {
        return touchMode;
    }

    /**
     * Gets the display rectangle.
     *
     * @param result result to be stored (can be {@code null}).
     * @return the result.
     */
    public final RectF getDisplayRect(RectF result) {
        // A passed-in rect is reused and emptied, so before the view is ready the caller gets an
        // empty rect rather than stale bounds.
        if (result == null) {
            result = new RectF();
        } else {
            result.setEmpty();
        }
        if (isReady()) {
            Matrix display = GeometryUtils.obtainMatrix();
            getDisplayMatrix(display);
            result.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            display.mapRect(result);
            GeometryUtils.recycleMatrix(display);
        }
        return result;
    }

    /**
     * Resets transformations.
     */
    public final void reset() {
        imageMatrix.reset();
        notifyMatrixChanged();
        clipRect = null;
        touchMode = TOUCH_MODE_NONE;
        lastTouch.set(0, 0);
        pinchCenter.set(0, 0);
        baseScale = 0;
        // resetAnimator is not covered by cancelAnimations, so it is stopped here separately.
        if (resetAnimator != null) {
            resetAnimator.cancel();
            resetAnimator = null;
        }
        cancelAnimations();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isReady()) {
            Matrix display = GeometryUtils.obtainMatrix();
            // The display matrix is recomputed on every draw, so changes in view size or drawable
            // take effect without extra bookkeeping; when not ready, the previous matrix stays.
            setImageMatrix(getDisplayMatrix(display));
            GeometryUtils.recycleMatrix(display);
        }

        if (clipRect != null) {
            // save and restore confine the clip to this draw.
            canvas.save();
            canvas.clipRect(clipRect);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Base handling runs first and the gesture detector last, so the detector sees each event
        // after this method has updated the matrix and the touch mode.
        super.onTouchEvent(event);

        boolean needsInvalidation = false;
        int currentAction = event.getAction() & MotionEvent.ACTION_MASK;
        switch (currentAction) {
            case MotionEvent.ACTION_DOWN:
                // A running matrix animation is not interrupted by a new touch; no drag starts
                // while it runs.
                if (matrixAnimator == null || !matrixAnimator.isRunning()) {
                    cancelAnimations();
                    touchMode = TOUCH_MODE_DRAG;
                    lastTouch.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                cancelAnimations();
                touchMode = TOUCH_MODE_PINCH;
                // The pinch uses pointers 0 and 1 only; any further fingers are ignored.
                startPinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With three or more fingers, lifting pointer 0 or 1 re-bases the pinch on pointer
                // 2 and the remaining one of the pair. With only two fingers down, the mode stays
                // pinch, but later moves are skipped because they need more than one pointer.
                if (touchMode == TOUCH_MODE_PINCH && event.getPointerCount() > 2) {
                    if ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0) {
                        startPinch(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
                    } else if ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 1) {
                        startPinch(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (matrixAnimator == null || !matrixAnimator.isRunning()) {
                    if (touchMode == TOUCH_MODE_DRAG) {
                        // lastTouch is updated after every move, so each step translates only by
                        // the change since the previous event.
                        needsInvalidation = translateWithinBounds(
                                event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        lastTouch.set(event.getX(), event.getY());
                    } else if (touchMode == TOUCH_MODE_PINCH && event.getPointerCount() > 1) {
                        // Obtain new pinch center and scale
                        float scale = GeometryUtils.distance(event.getX(0), event.getY(0),
                                event.getX(1), event.getY(1));
                        float[] center = GeometryUtils.midpoint(event.getX(0), event.getY(0),
                                event.getX(1), event.getY(1));
                        lastTouch.set(center[0], center[1]);

                        if (isReady()) {
                            // The user matrix is rebuilt from identity on each move: it is scaled
                            // to the finger distance times baseScale about the pivot, then shifted
                            // by how far the midpoint has moved from the pivot.
                            float targetScale = scale * baseScale;
                            Matrix matrix = GeometryUtils.obtainMatrix();
                            matrix.postScale(targetScale, targetScale, pinchCenter.x, pinchCenter.y);
                            matrix.postTranslate(lastTouch.x - pinchCenter.x, lastTouch.y - pinchCenter.y);
                            imageMatrix.set(matrix);
                            GeometryUtils.recycleMatrix(matrix);
                            notifyMatrixChanged();
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Snap-back runs only after a pinch.
                if (touchMode == TOUCH_MODE_PINCH && isReady()) {
                    // Get current scale value
                    Matrix displayMatrix = GeometryUtils.obtainMatrix();
                    getDisplayMatrix(displayMatrix);
                    float displayScale = GeometryUtils.getScale(displayMatrix)[0];
                    float scale;
                    float outerScale = GeometryUtils.getScale(imageMatrix)[0];

                    // Obtain the target matrix
                    float width = getWidth();
                    float height = getHeight();
                    if (displayScale > 4.0f) {
                        // For example, a display scale of 8 gives 0.5. An outer scale of 0.6 with
                        // a display scale of 0.3 gives 1, which the check below turns into 1/0.6,
                        // about 1.67, restoring an outer scale of 1.
                        scale = 4.0f / displayScale;
                    } else {
                        scale = 1.0f;
                    }
                    // Never shrink below the fitted size
                    if (outerScale * scale < 1.0f) {
                        scale = 1.0f / outerScale;
                    }
                    // Here the flag means an animation is needed, not just a redraw.
                    needsInvalidation = scale != 1.0f;
                    Matrix transform = GeometryUtils.obtainMatrix(displayMatrix);
                    // transform only previews the displayed result so its margins can be measured;
                    // the animated target is built from imageMatrix with the same scale and pivot.
                    transform.postScale(scale, scale, lastTouch.x, lastTouch.y);

                    // Center the image or move it back so that it leaves no empty margins
                    float dx = 0;
                    float dy = 0;
                    RectF displayRect = GeometryUtils.obtainRectWithBounds(0, 0,
                            getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                    transform.mapRect(displayRect);
                    if (displayRect.right - displayRect.left < width) {
                        dx = width / 2 - (displayRect.right + displayRect.left) / 2;
                    } else if (displayRect.left > 0) {
                        dx = -displayRect.left;
                    } else if (displayRect.right < width) {
                        dx = width - displayRect.right;
                    }
                    if (displayRect.bottom - displayRect.top < height) {
                        dy = height / 2 - (displayRect.bottom + displayRect.top) / 2;
                    } else if (displayRect.top > 0) {
                        dy = -displayRect.top;
                    } else if (displayRect.bottom < height) {
                        dy = height - displayRect.bottom;
                    }
                    if (dx != 0 || dy != 0) {
                        needsInvalidation = true;
                    }

                    if (needsInvalidation) {
                        Matrix target = GeometryUtils.obtainMatrix(imageMatrix);
                        target.postScale(scale, scale, lastTouch.x, lastTouch.y);
                        target.postTranslate(dx, dy);
                        cancelAnimations();
                        matrixAnimator = new MatrixAnimator(this, imageMatrix, target);
                        matrixAnimator.start();
                        GeometryUtils.recycleMatrix(target);
                    }

                    GeometryUtils.recycleRect(displayRect);
                    GeometryUtils.recycleMatrix(transform);
                    GeometryUtils.recycleMatrix(displayMatrix);
                }
                // The mode resets on every up or cancel, whether or not a pinch was in progress.
                touchMode = TOUCH_MODE_NONE;
                break;
        }

        gestureDetector.onTouchEvent(event);

        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // Listeners are kept in fields rather than passed to the base view, so the base view's own
        // click handling does not receive them.
        clickListener = l;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        longClickListener = l;
    }

    /**
     * Ignoring changes keeps the MATRIX scale type set in the constructors, which setImageMatrix
     * in onDraw relies on.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

}
