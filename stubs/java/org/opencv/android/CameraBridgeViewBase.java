/*
 * Stand-in for OpenCV's Android camera bridge (the official AAR needs its Android natives and its own R
 * class). A SurfaceView that connects its subclass's camera while it is enabled, its surface exists and
 * it is visible, hands each frame to the listener and draws the listener's Mat on the surface.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Size;

public abstract class CameraBridgeViewBase extends SurfaceView implements SurfaceHolder.Callback {

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface ListItemAccessor {
        int getWidth(Object obj);

        int getHeight(Object obj);
    }

    protected int mFrameWidth;
    protected int mFrameHeight;
    protected Bitmap mCacheBitmap;

    private final Object stateLock = new Object();
    private CvCameraViewListener2 listener;
    private boolean enabled;
    private boolean surfaceExists;
    private boolean running;
    private int surfaceWidth;
    private int surfaceHeight;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void enableView() {
        synchronized (stateLock) {
            enabled = true;
            checkCurrentState();
        }
    }

    public void disableView() {
        synchronized (stateLock) {
            enabled = false;
            checkCurrentState();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (stateLock) {
            // A new size reconnects the camera for it.
            surfaceExists = false;
            checkCurrentState();
            surfaceWidth = width;
            surfaceHeight = height;
            surfaceExists = true;
            checkCurrentState();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (stateLock) {
            surfaceExists = false;
            checkCurrentState();
        }
    }

    private void checkCurrentState() {
        boolean run = enabled && surfaceExists && getVisibility() == VISIBLE;
        if (run == running) {
            return;
        }
        if (run) {
            if (!connectCamera(surfaceWidth, surfaceHeight)) {
                Log.e("CameraBridge", "camera could not be connected");
                return;
            }
            running = true;
            if (listener != null) {
                listener.onCameraViewStarted(mFrameWidth, mFrameHeight);
            }
        } else {
            running = false;
            disconnectCamera();
            if (listener != null) {
                listener.onCameraViewStopped();
            }
        }
    }

    /** Opens the camera for a surface of this size and sets mFrameWidth/mFrameHeight. */
    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    protected void AllocateCache() {
        mCacheBitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
    }

    /** The largest size that fits the surface, else the first one. */
    protected Size calculateCameraFrameSize(List<?> supportedSizes, ListItemAccessor accessor, int surfaceWidth, int surfaceHeight) {
        Object best = supportedSizes.get(0);
        int bestArea = 0;
        for (Object size : supportedSizes) {
            int w = accessor.getWidth(size);
            int h = accessor.getHeight(size);
            if (w <= surfaceWidth && h <= surfaceHeight && w * h > bestArea) {
                best = size;
                bestArea = w * h;
            }
        }
        return new Size(accessor.getWidth(best), accessor.getHeight(best));
    }

    /** Gives the frame to the listener and draws what it returns across the surface's width, centred. */
    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat modified = listener != null ? listener.onCameraFrame(frame) : frame.rgba();
        if (modified == null || mCacheBitmap == null) {
            return;
        }
        try {
            Utils.matToBitmap(modified, mCacheBitmap);
        } catch (Exception e) {
            Log.e("CameraBridge", "frame not drawn: " + e.getMessage());
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            int h = mCacheBitmap.getHeight() * canvas.getWidth() / mCacheBitmap.getWidth();
            int top = (canvas.getHeight() - h) / 2;
            canvas.drawBitmap(mCacheBitmap, null, new Rect(0, top, canvas.getWidth(), top + h), null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
