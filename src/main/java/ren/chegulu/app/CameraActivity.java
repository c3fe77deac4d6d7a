/*
 * Runs a back-camera capture screen that also tracks the device location with the Baidu location
 * SDK. onCreate builds the views, a wake lock, the location client and a media-button receiver.
 * onResume opens the camera and sets its display orientation, preview and picture sizes and focus
 * mode, and onPause releases it, so the camera field is non-null only between those two calls.
 * Capture taps and headset keys either start autofocus with the shared callback or call
 * takePicture directly. savePhotoRecord turns a saved file, lastLocation and a SHA-1 of the file
 * into a Photo draft for ServerApi.saveDraft.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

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
 * One onClick serves the capture, cancel, upload and continue buttons, telling them apart by view
 * id.
 */
public class CameraActivity extends Activity implements View.OnClickListener {
    /*=== Variables ===*/
    Camera camera;
    /**
     * Live camera feed; onResume hands it the camera, and onPause detaches it with null before the
     * camera is released.
     */
    private CameraPreviewView preview;
    /**
     * A Surface.ROTATION_* constant read once in onCreate; onResume maps it to degrees.
     */
    private int rotation;
    /**
     * Display pixel size from onCreate; onResume swaps the two in portrait before choosing sizes.
     */
    private int screenWidth;
    private int screenHeight;
    PowerManager powerManager = null;
    /**
     * Full wake lock created in onCreate, acquired in onResume and released in onPause, so the
     * screen stays on only while the preview can run.
     */
    PowerManager.WakeLock wakeLock = null;
    String TAG = "CameraActivity";
    private FrameLayout previewLayout    = null; // 显示摄像头拍摄的图layout
    private FrameLayout cameraLayout     = null;
    ProgressBar locationProgress         = null;
    ImageButton captureButton            = null; // 拍照按钮
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole activity.
     */
    MediaButtonReceiver mediaButtonReceiver = null;
    /**
     * Cancel and Continue hide this row and show takeRow again to go back to shooting.
     */
    TableRow operationRow                = null; // 三个功能按钮行
    TableRow takeRow                     = null; // 拍照按钮行
    private TextView cancelButton           = null; // 取消按钮
    private TextView uploadButton           = null; // 上传按钮
    private TextView continueButton         = null; // 继续拍摄按钮
    
    /**
     * Set in onResume to 0, 90, 180 or 270, the value given to setDisplayOrientation.
     */
    int displayOrientation  = 0; // 相机旋转角度
    /**
     * When set, Cancel deletes the draft saved under this name, and Continue clears it so that
     * draft is kept.
     */
    String fileName         = null;  // 拍完照后图片文件名
    /**
     * onResume sets this true only when FOCUS_MODE_AUTO is supported, and this class never sets it
     * back to false.
     */
    boolean autoFocusEnabled = false; // 自动聚焦
    /**
     * Set true by the media keys in onKeyUp and false by the capture button in onClick.
     */
    boolean focusRequested = false; // 聚焦请求
    
    // 百度LBS
    public LocationClient locationClient = null;
    /**
     * Registered on locationClient in onCreate and built over this activity.
     */
    public BDLocationListener locationListener = new LocationReceiver(this);
    BDLocation location = null;
    /**
     * savePhotoRecord reads its latitude, longitude, time, type and speed, and dereferences it
     * without a null check.
     */
    BDLocation lastLocation = null; // 上一次地理位置
    /**
     * Passed to MediaButtonReceiver in onCreate, which also sends it message 1 after one second
     * while the guide flag is unset.
     */
    private Handler handler = new CameraHandler(this);
    // Create instance of Camera.AutoFocusCallback
    private Camera.AutoFocusCallback autoFocusCallback = new CameraAutoFocusCallback(this);
    // Create instance of Camera.PictureCallback
    Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);
    
    
    /*======== 事件处理 =======*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override protected void onStop() {
        super.onStop();
    }
    
    /**
     * Back with repeat count 0 finishes the activity, so a held key does not finish it twice;
     * returning false for every key leaves the default handling in place.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
    
    /**
     * The headset hook and media play/pause keys start autofocus with the shared callback and
     * report the event as consumed; all other keys return false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_HEADSETHOOK:
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            focusRequested = true;
            if (camera != null) {
                camera.autoFocus(autoFocusCallback);
            }
            break;
        default:
            ret = false;
        }
        return ret;
    }
    
    /**
     * The receiver and the location client are started in onCreate, so they are stopped here
     * rather than in onPause.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
        }
        
        if (locationClient != null) {
            locationClient.stop();
        }
    }
    
    /**
     * The preview is detached before release so it no longer holds a released camera, and the
     * field is nulled so the click and key handlers skip camera calls while paused.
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
     * The camera is reopened on every resume because onPause always releases it.
     */
    @Override protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        camera = openCamera();
        // Another app may hold the camera: there is then no preview until the next resume.
        if (camera == null) {
            return;
        }
        
        // The constant CAMERA_FACING_BACK, whose value is 0, is used here as the camera id.
        android.hardware.Camera.CameraInfo info =
             new android.hardware.Camera.CameraInfo();
         android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
         
         int degrees = 0;
         switch (rotation) {
             case Surface.ROTATION_0: degrees = 0; break;
             case Surface.ROTATION_90: degrees = 90; break;
             case Surface.ROTATION_180: degrees = 180; break;
             case Surface.ROTATION_270: degrees = 270; break;
         }
         // Example: a back camera with orientation 90 gives (90 - 0 + 360) % 360 = 90 at
         // ROTATION_0 and 0 at ROTATION_90. A front camera with orientation 270 at ROTATION_0
         // gives 270, mirrored to (360 - 270) % 360 = 90.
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
         // In portrait the dimensions are swapped. Example: 1080x1920 becomes width 1920 and
         // height 1080, and that height then drives both size choices.
         int width = screenWidth;
         int height = screenHeight;
         if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
             width = screenHeight;
             height = screenWidth;
         }
         Size previewSize = chooseOptimalSize(supportedPreviewSizes, width, height);
         parameters.setPreviewSize(previewSize.width, previewSize.height);
         parameters.setJpegQuality(80);
         // The picture height targets the screen's short side, capped at 1000 inside
         // pickSizeByHeight.
         Size pictureSize =  pickSizeByHeight(supportedPictureSizes, height);
         parameters.setPictureSize(pictureSize.width, pictureSize.height);
         if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
             parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
             autoFocusEnabled = true;
         }
         // All parameters are applied in one call before the camera is handed to the preview.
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
     * Two passes. The first keeps only sizes whose width/height ratio is within 0.1 of w/h and
     * takes the nearest height. If none passes, the second takes the nearest height among all
     * sizes. A null or empty list gives null. Example: for 1920x1080 (ratio 1.778), 640x480
     * (1.333) is skipped and 1920x1080 wins with a difference of 0.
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

    // 记录拍摄的照片信息（大小、位置、时间、SHA-1校验）
    static void savePhotoRecord(CameraActivity activity, String fileName) {
        Photo photo = new Photo();
        photo.setSize(activity.getFileStreamPath(fileName).length());
        photo.setFileName(fileName);
        // Takes the text after the last dot; a name with no dot gives lastIndexOf -1, so the whole
        // name is used.
        photo.setFormat(fileName.substring(fileName.lastIndexOf(".") + 1));
        photo.setLatitude(String.valueOf(activity.lastLocation.getLatitude()));
        photo.setLongitude(String.valueOf(activity.lastLocation.getLongitude()));
        photo.setLocTime(activity.lastLocation.getTime());
        photo.setLocType(activity.lastLocation.getLocType());
        // Speed is recorded only for this location type and stays unset otherwise.
        if (activity.lastLocation.getLocType() == 61) { // GPS定位结果
            photo.setSpeed(activity.lastLocation.getSpeed());
        }
        photo.setTakeTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        photo.setClientRecognizedPlateNo("");
        photo.setClientRecognizedRect("");
        photo.setTakeType(Photo.TAKE_TP_PHOTO);
        // Stays null if any of the caught exceptions occurs, and the draft is still saved with a
        // null hash.
        String sha = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            FileInputStream stream = activity.openFileInput(fileName);
            // Reads 8 KB chunks until read returns -1. Example: a 20000-byte file is read as 8192,
            // 8192 and 3616 bytes before the stream is closed and the digest is hex-encoded.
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
     * Camera.open() opens the first back-facing camera; any exception is swallowed so callers see
     * null.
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
     * Shows a focusable popup centered over cameraLayout with a sample image and three guide
     * lines. It then stores CAMERA_PLATE = true so onCreate stops scheduling message 1.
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
	    // Back on the camera layout closes the popup while it is showing; otherwise the key falls
	    // through.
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
	    InputStream sample = this.getResources().openRawResource(R.raw.sample_plate);
	    ((ImageView) popupView.findViewById(R.id.sampleImg)).setImageBitmap(BitmapFactory.decodeStream(sample));
	    try { sample.close(); } catch (IOException e) {}
	    LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.guideMemoLine);
	    layout.setVisibility(View.VISIBLE);
	    // The container is cleared first so the three lines are not added twice if the layout
	    // already has children.
	    layout.removeAllViews();
	    TextView txtView0 = new TextView(this.getApplicationContext());
	    txtView0.setText(this.getResources().getString(R.string.camera_guide_1));
	    txtView0.setTextColor(this.getResources().getColor(R.color.color_gray));
	    TextView txtView1 = new TextView(this.getApplicationContext());
	    txtView1.setText(this.getResources().getString(R.string.camera_guide_2));
	    txtView1.setTextColor(this.getResources().getColor(R.color.color_gray));
	    TextView txtView2 = new TextView(this.getApplicationContext());
	    txtView2.setText(this.getResources().getString(R.string.camera_guide_3));
	    txtView2.setTextColor(this.getResources().getColor(R.color.color_gray));
	    layout.addView(txtView0);
	    layout.addView(txtView1);
	    layout.addView(txtView2);
	    
	    Button btn = (Button) popupView.findViewById(R.id.gotitBtn);
	    btn.setOnClickListener(new View.OnClickListener() {
	        @Override public void onClick(View view) {
	          popupWindow.dismiss();
	        }
	    });
	    UserSession session = UserSession.getInstance(this);
	    session.saveBoolean("CAMERA_PLATE", true);
	}
    
    Handler uiHandler = new Handler();
    Runnable guideRunnable = new CameraGuideRunnable(
    		this);
    /**
     * The capture branch requests a fresh location before the camera check, so a fix is requested
     * even when there is no camera.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_capture) {
            locationClient.requestLocation();
            focusRequested = false;
            // get an image from the camera
            if(camera == null) return;
            // With auto focus the shot is left to the autofocus callback; otherwise takePicture is
            // called directly, with the shared callback as its JPEG callback.
            if(autoFocusEnabled) camera.autoFocus(autoFocusCallback);
            else camera.takePicture(null, null, pictureCallback);
        } else if (v.getId() == R.id.photo_btn_cancel) {
            // Cancel restarts the frozen preview and deletes the draft for fileName; fileName
            // itself is not cleared here.
            if (camera != null) {
                camera.startPreview();
                operationRow.setVisibility(View.GONE);
                takeRow.setVisibility(View.VISIBLE);
            }
            if (fileName != null) {
                new ServerApi(this).deleteDraft(fileName);
            }
        } else if (v.getId() == R.id.photo_btn_upload) {
            // Upload opens RecordActivity with OPERATION 3 and finishes this screen.
            Intent intent = new Intent(this, RecordActivity.class);
            intent.putExtra("OPERATION", 3);
            this.startActivity(intent);
            this.finish();
        } else if (v.getId() == R.id.photo_btn_continue) {
            // Continue keeps the draft and clears fileName, so a later Cancel will not delete it.
            if (camera != null) {
                camera.startPreview();
                operationRow.setVisibility(View.GONE);
                takeRow.setVisibility(View.VISIBLE);
                fileName = null;
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Created here but first acquired in onResume, which always follows onCreate.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // Create our Preview view and set it as the content of our activity.
        preview = new CameraPreviewView(this);
        locationProgress = (ProgressBar) findViewById(R.id.location_progress);
        previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
        previewLayout.addView(preview);
        cameraLayout = (FrameLayout) findViewById(R.id.camera_layout);
        
        operationRow = (TableRow) findViewById(R.id.tablerow_photo_operation);
        takeRow = (TableRow) findViewById(R.id.tablerow_photo_take);
        cancelButton = (TextView) findViewById(R.id.photo_btn_cancel);
        uploadButton = (TextView) findViewById(R.id.photo_btn_upload);
        continueButton = (TextView) findViewById(R.id.photo_btn_continue);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        
        // Rotation and screen size are read only here; onConfigurationChanged does nothing beyond
        // the default.
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        captureButton = (ImageButton) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(this);
        
        /* 百度LBS*/
        // 声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        locationClient.registerLocationListener( locationListener );
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);  //设置定位模式：高精度、低功耗、仅设备
        option.setOpenGps(true);                              // 打开GPS
        option.setCoorType("bd09ll");                         // 设置坐标类型
        // Besides these periodic 5000 ms fixes, the capture button calls requestLocation before
        // each shot.
        option.setScanSpan(5000);                             // 定位请求间隔（毫秒）
        option.setIsNeedAddress(false);                        //不需要地址信息
        option.setNeedDeviceDirect(false);             //不需要手机机头的方向
        locationClient.setLocOption(option);
        if (locationClient != null)                        // 启动定位SDK
            locationClient.start();
        if (locationClient != null)
            locationClient.requestLocation();
        
        // 耳机/媒体键拍照：按键经 handler 的消息 100 转给 onKeyUp
        mediaButtonReceiver = new MediaButtonReceiver(handler);
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // One below SYSTEM_HIGH_PRIORITY, so this receiver is ordered ahead of most receivers at
        // normal priority for the media-button broadcast.
        mediaFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        registerReceiver(mediaButtonReceiver, mediaFilter);
        
        UserSession session = UserSession.getInstance(this);
        // The guide is scheduled only until showGuide has stored CAMERA_PLATE.
        if (!session.getBoolean("CAMERA_PLATE")) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
