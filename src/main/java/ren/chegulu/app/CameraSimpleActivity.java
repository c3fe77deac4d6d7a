/*
 * Runs a back-camera capture screen without location tracking that hands the taken photo back to
 * its caller. onCreate builds the views, a wake lock and a media-button receiver. onResume opens
 * and configures the camera, and onPause releases it, so the camera field is non-null only in
 * between. Capture taps and headset keys either start autofocus with the shared callback or call
 * takePicture directly. Confirm returns fileName as a result extra with RESULT_OK, and
 * savePhotoRecord stores a Photo draft holding the size, format, time and SHA-1.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.receiver.MediaButtonReceiver;
import ren.chegulu.app.util.DateUtil;
import ren.chegulu.app.util.StringUtil;

/**
 * One onClick serves the capture, cancel and confirm buttons, telling them apart by view id.
 */
public class CameraSimpleActivity extends Activity implements View.OnClickListener {
    /*=== Variables ===*/
    Camera camera;
    /**
     * onResume attaches the camera to this view, and onPause detaches it with null before the
     * camera is released.
     */
    private CameraPreviewView preview;
    private int rotation;
    private int screenWidth;
    private int screenHeight;
    PowerManager powerManager = null;
    /**
     * Created in onCreate and held only from onResume to onPause.
     */
    PowerManager.WakeLock wakeLock = null;
    String TAG = "CameraActivity";
    private FrameLayout previewLayout    = null; // 显示摄像头拍摄的图layout
    private FrameLayout cameraLayout     = null;
    /**
     * Registered in onCreate with the default priority and unregistered in onDestroy.
     */
    MediaButtonReceiver mediaButtonReceiver = null;
    
    /**
     * Cancel hides this row and shows takeRow again.
     */
    TableRow operationRow                = null; // 2个功能按钮行
    TableRow takeRow                     = null; // 拍照按钮行
    private TextView cancelButton        = null; // 取消按钮
    private TextView confirmButton       = null; // 确认按钮
    
    int displayOrientation  = 0; // 相机旋转角度
    /**
     * Confirm returns this value to the caller, and Cancel deletes the draft saved under it; this
     * class never clears it.
     */
    String fileName         = null;  // 拍完照后图片文件名
    /**
     * onResume sets this true only if FOCUS_MODE_AUTO is supported; this class never sets it back
     * to false.
     */
    boolean autoFocusEnabled = false; // 自动聚焦
    /**
     * Set true by the media keys in onKeyUp and false by the capture button.
     */
    boolean focusRequested = false; // 聚焦请求
    
    /**
     * Passed to MediaButtonReceiver, and sent message 1 after one second while CAMERA_VEHICLE is
     * unset.
     */
    private Handler handler = new CameraSimpleHandler(this);
    
    // Create instance of Camera.AutoFocusCallback
    private Camera.AutoFocusCallback autoFocusCallback = new CameraSimpleAutoFocusCallback(this);
    // Create instance of Camera.PictureCallback
    Camera.PictureCallback pictureCallback = new CameraSimplePictureCallback(this);
    Handler uiHandler = new Handler();
    Runnable guideRunnable = new CameraSimpleGuideRunnable(this);
    
    /*======== 事件处理 =======*/
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Back with repeat count 0 finishes the activity; false is returned for every key.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
    
    /**
     * The headset hook and media play/pause keys start autofocus and report the event as consumed;
     * other keys return false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_HEADSETHOOK:
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            focusRequested = true;
            event.getEventTime();
            if (camera != null) {
                camera.autoFocus(autoFocusCallback);
            }
            break;
        default:
            ret = false;
        }
        return ret;
    }
    
    @Override protected void onDestroy() {
        super.onDestroy();
        if (mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
        }
    }
    
    /**
     * The preview is detached first, then the camera is released and the field nulled so the
     * handlers skip camera calls while paused.
     */
    @Override protected void onPause() {
        super.onPause();
        wakeLock.release();
        if (camera != null) {
            preview.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * The camera is reopened on each resume because onPause always releases it.
     */
    @Override protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        camera = openCamera();
        // Another app may hold the camera: there is then no preview until the next resume.
        if (camera == null) {
            return;
        }
        
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
         // The constant CAMERA_FACING_BACK, whose value is 0, is used as the camera id.
         android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
         
         int degrees = 0;
         switch (rotation) {
             case Surface.ROTATION_0: degrees = 0; break;
             case Surface.ROTATION_90: degrees = 90; break;
             case Surface.ROTATION_180: degrees = 180; break;
             case Surface.ROTATION_270: degrees = 270; break;
         }
         // Example: a back camera with orientation 90 at ROTATION_270 gives (90 - 270 + 360) % 360
         // = 180.
         int result;
         if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
             result = (info.orientation + degrees) % 360;
             result = (360 - result) % 360;  // compensate the mirror
         } else {  // back-facing
             result = (info.orientation - degrees + 360) % 360;
         }
         displayOrientation = result;
         camera.setDisplayOrientation(result);
         Parameters parameters = camera.getParameters();
         List<Size> supportedPreviewSizes =  parameters.getSupportedPreviewSizes();
         List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
         List<String> supportedFocusModes = parameters.getSupportedFocusModes();
         // Swapped in portrait. Example: 720x1280 becomes width 1280 and height 720.
         int width = screenWidth;
         int height = screenHeight;
         if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
             width = screenHeight;
             height = screenWidth;
         }
         Size previewSize = chooseOptimalSize(supportedPreviewSizes, width, height);
         Size pictureSize =  pickSizeByHeight(supportedPictureSizes, height);
         parameters.setPreviewSize(previewSize.width, previewSize.height);
         parameters.setJpegQuality(80);
         parameters.setPictureSize(pictureSize.width, pictureSize.height);
         if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
             parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
             autoFocusEnabled = true;
         }
         // All chosen sizes and the focus mode are applied before the preview receives the camera.
         camera.setParameters(parameters);
         preview.setCamera(camera);
    }
    
    /*=== Helper functions ===*/
    private static Size pickSizeByHeight(List<Size> sizes, int targetHeight) {
        double minHeightDiff = Double.MAX_VALUE;
        Size optimalSize = null;
        int MAX_PREVIEW_HEIGHT = 1000; // 限定目标高度不超过1000
        if (targetHeight > MAX_PREVIEW_HEIGHT) {
            targetHeight = MAX_PREVIEW_HEIGHT;
        }
        for (Size size : sizes) {
            if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - targetHeight);
            }
        }
        return optimalSize;
    }
    
    /**
     * First looks for the nearest height among sizes whose ratio is within 0.1 of w/h, then falls
     * back to the nearest height among all sizes. A null or empty list gives null. Example: for
     * 1280x720 (1.778), 800x480 (1.667) falls outside the tolerance, while 1280x720 matches
     * exactly.
     */
    private static Size chooseOptimalSize(List<Size> previewSizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (previewSizes == null) return null;
        Size optimalSize = null;
        double minHeightDiff = Double.MAX_VALUE;
        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Size size : previewSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - targetHeight);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minHeightDiff = Double.MAX_VALUE;
            for (Size size : previewSizes) {
                if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                    optimalSize = size;
                    minHeightDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    // 照片文件名：时间戳_随机串.jpg
    static String newPhotoFileName() {
        return System.currentTimeMillis() + "_" + StringUtil.randomString(6) + ".jpg";
    }

    // 记录拍摄的照片信息（大小、时间、SHA-1校验）
    static void savePhotoRecord(CameraSimpleActivity activity, String fileName) {
        Photo photo = new Photo();
        photo.setSize(activity.getFileStreamPath(fileName).length());
        photo.setFileName(fileName);
        photo.setFormat(fileName.substring(fileName.lastIndexOf(".") + 1));
        photo.setTakeTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        photo.setTakeType(Photo.TAKE_TP_PHOTO);
        // Stays null if hashing throws, and the draft is still saved.
        String sha = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            FileInputStream stream = activity.openFileInput(fileName);
            // Reads 8 KB chunks until read returns -1, closes the stream, and then hex-encodes the
            // digest.
            while (true) {
                int read = stream.read(buffer);
                if (read <= 0) {
                    stream.close();
                    sha = StringUtil.bytesToHex(digest.digest());
                    break;
                }
                digest.update(buffer, 0, read);
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        photo.setVerifySHA(sha);
        new ServerApi(activity).saveDraft(photo);
    }

    /**
     * Returns null when Camera.open() throws, for example when another app holds the camera.
     */
    static private Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }
    
    /**
     * Shows the guide popup with a sample vehicle image and stores CAMERA_VEHICLE = true, so
     * onCreate no longer schedules message 1.
     */
    public final void showGuide() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // 引用指导窗口布局
        View popupView = layoutInflater.inflate(R.layout.popup_guide, (ViewGroup) findViewById(R.id.popup_guide_layout));
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 2.坑爹啊，setBackgroundDrawable(null)
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 3.设置popupWindow里的按钮的事件 
        popupWindow.setTouchable(true);                
        popupWindow.setOutsideTouchable(true);         
        popupWindow.showAtLocation(cameraLayout, Gravity.CENTER, 0 ,0 );
        // Back on the camera layout closes the popup while it is showing.
        cameraLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
              if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                  return true;
                }
              }
              return false;
            }
        });
        InputStream sample = this.getResources().openRawResource(R.raw.sample_vehicle);
        ((ImageView) popupView.findViewById(R.id.sampleImg)).setImageBitmap(BitmapFactory.decodeStream(sample));
        try { sample.close(); } catch (IOException e) {}
        
        Button btn = (Button) popupView.findViewById(R.id.gotitBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              popupWindow.dismiss();
            }
        });
        UserSession session = UserSession.getInstance(this);
        session.saveBoolean("CAMERA_VEHICLE", true);
    }
    
    @Override
    public void onClick(View v) {
        // The capture branch does nothing without a camera. With auto focus the shot is left to
        // the autofocus callback; otherwise the picture is taken at once.
        if (v.getId() == R.id.button_capture) {
            focusRequested = false;
            // get an image from the camera
            if(camera == null) return;
            if(autoFocusEnabled) camera.autoFocus(autoFocusCallback);
            else camera.takePicture(null, null, pictureCallback);
        } else if (v.getId() == R.id.photo_btn_cancel) {
            // Cancel restarts the preview and deletes the draft for fileName, if one is set.
            if (camera != null) {
                camera.startPreview();
                operationRow.setVisibility(View.GONE);
                takeRow.setVisibility(View.VISIBLE);
            }
            if (fileName != null) {
                new ServerApi(this).deleteDraft(fileName);
            }
        } else if (v.getId() == R.id.photo_btn_confirm) {
            // The result carries fileName under "fileName", which is null if no name has been set;
            // the activity then finishes.
            Intent intent = new Intent();
            intent.putExtra("fileName", fileName);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * Uses the camera_simple layout, which has the confirm button in place of upload and continue.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_simple);
        
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // Create our Preview view and set it as the content of our activity.
        preview = new CameraPreviewView(this);
        previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
        previewLayout.addView(preview);
        cameraLayout = (FrameLayout) findViewById(R.id.camera_layout);
        
        operationRow = (TableRow) findViewById(R.id.tablerow_photo_operation);
        takeRow = (TableRow) findViewById(R.id.tablerow_photo_take);
        cancelButton = (TextView) findViewById(R.id.photo_btn_cancel);
        confirmButton = (TextView) findViewById(R.id.photo_btn_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        ImageButton captureButton = (ImageButton) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(this);
        
        // 线控按键拍照，onDestroy 中注销
        mediaButtonReceiver = new MediaButtonReceiver(handler);
        // Registered with the default priority, unlike the location-aware capture screen.
        registerReceiver(mediaButtonReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        
        UserSession session = UserSession.getInstance(this);
        // The guide is scheduled only until showGuide has stored CAMERA_VEHICLE.
        if (!session.getBoolean("CAMERA_VEHICLE")) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
