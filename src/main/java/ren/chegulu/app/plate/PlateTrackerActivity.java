/*
 * Runs an OpenCV camera preview that starts a PlateTrackTask for each frame once busy is false, a
 * location is known and its reported speed is at most 60. Continuous Baidu location updates feed
 * lastLocation, and a beep sound is loaded for later use. onResume enables the camera, posts
 * restartRunnable after 3 s and creates the native recognizer once; onDestroy frees it together
 * with the sound pool. savePhoto turns a stored image and photoLocation into a draft Photo of take
 * type 3 with a SHA-1. On first use a one-time advice popup is scheduled through messageHandler;
 * computeResolution and getStatusBarHeight supply screen measurements.
 */
package ren.chegulu.app.plate;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

import ren.chegulu.app.Constant;
import ren.chegulu.app.R;
import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.util.DateUtil;
import ren.chegulu.app.util.StringUtil;

public class PlateTrackerActivity extends ActionBarActivity implements CvCameraViewListener2{

    private Mat frameMat;
    private CameraBridgeViewBase cameraView;
    ViewTrackerView trackerView;
    Mat grayMat = null;
    Mat cropMat = null;
    String plateRect = "";
    /**
     * Starts true, so no frame is scanned until something clears it.
     */
    boolean busy = true;
    String photoName = null;

    /**
     * Created in onCreate and released in onDestroy; it stays null if construction threw, which is
     * why onDestroy checks it.
     */
    SoundPool soundPool;
    int beepSoundId;

    private PlateTrackTask recognitionTask = null;

    CheguluPR recognizer = null;
    long recognizerHandle = 0;

    int actionBarHeight = 0;
    long startTime = System.currentTimeMillis();
    /**
     * Receives message 1, sent one second after onCreate while the advice flag is still unset.
     */
    private Handler messageHandler = new PlateTrackerHandler(this);
    private Handler handler = new Handler();
    /**
     * Posted on handler 3 s after each resume and after each restartScanning call, with the
     * caller's delay.
     */
    Runnable restartRunnable = new ClearBusyRunnable(this);

    /**
     * lastLocation gates scanning by presence and speed; savePhoto reads photoLocation without a
     * null check, so it must be set first.
     */
    BDLocation lastLocation = null;
    BDLocation photoLocation = null;
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new PlateLocationListener(this);

    static {
        // Loads the OpenCV native code when the class loads, before any Mat is created.
        OpenCVLoader.initDebug();
    }

    // Stores the photo's metadata, location and SHA-1 as a draft record
    void savePhoto(String fileName, String plateNo, String plateRect) {
        Photo photo = new Photo();
        photo.setSize(getFileStreamPath(fileName).length());
        photo.setFileName(fileName);
        // Format is the text after the last dot, e.g. "a_b.jpg" gives "jpg".
        photo.setFormat(fileName.substring(fileName.lastIndexOf(".") + 1));
        photo.setLatitude(String.valueOf(photoLocation.getLatitude()));
        photo.setLongitude(String.valueOf(photoLocation.getLongitude()));
        photo.setLocTime(photoLocation.getTime());
        photo.setLocType(photoLocation.getLocType());
        // 61 is a GPS fix, the only kind that carries a speed
        if (photoLocation.getLocType() == 61) {
            photo.setSpeed(photoLocation.getSpeed());
        }
        photo.setTakeTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        photo.setClientRecognizedPlateNo(plateNo);
        photo.setClientRecognizedRect(plateRect);
        // Tracker drafts use take type 3; the scanner activity uses 2.
        photo.setTakeType(3);
        // sha1 stays null if hashing fails for any caught reason, and the draft is saved with a
        // null hash.
        String sha1 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            FileInputStream input = openFileInput(fileName);
            // Reads 8192-byte chunks until read returns -1 at end of file.
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    input.close();
                    sha1 = StringUtil.bytesToHex(digest.digest());
                    break;
                }
                digest.update(buffer, 0, read);
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        photo.setVerifySHA(sha1);
        new ServerApi(this).saveDraft(photo);
    }

    static String createPhotoFileName() {
        // Milliseconds plus a 6-character random suffix and ".jpg".
        return System.currentTimeMillis() + "_" + StringUtil.randomString(6) + ".jpg";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_tracker);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBarHeight = UserSession.getInstance(this.getApplicationContext()).getInt(Constant.ACTION_BAR_HEIGHT);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        cameraView = (CameraBridgeViewBase)findViewById(R.id.plate_tracker_surface_view);
        cameraView.setCvCameraViewListener(this);
        trackerView = (ViewTrackerView)findViewById(R.id.viewtracker_view);

        //Load the beep sound
        try {
            // Allows one stream at a time on the system stream; any failure is swallowed, leaving
            // soundPool null or the sound id unset.
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            beepSoundId = soundPool.load(this, R.raw.beep, 1);
        } catch (Exception e) {
        }

        // Start Baidu location continuous mode
    	locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");	//设置返回的定位结果坐标系
        option.setScanSpan(5000);		//设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(false);	//返回的定位结果不包含地址信息
        option.setNeedDeviceDirect(false);//返回的定位结果不包含手机机头的方向
        locationClient.setLocOption(option);
        if (locationClient != null ) {
        	locationClient.start();
        	locationClient.requestLocation();
        }

        //Check whether show the advise popup dialog
        boolean advise_viewed = UserSession.getInstance(PlateTrackerActivity.this).getBoolean("TRACKER_ADVISE");
        if(!advise_viewed)
            messageHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraView.disableView();

        // Cancels only a task still running, then stops location updates, the sound pool and the
        // native recognizer.
        if(recognitionTask != null && recognitionTask.getStatus() == AsyncTask.Status.RUNNING) { 
        	recognitionTask.cancel(true);   
        	recognitionTask = null;
        }
        if(locationClient != null)
        	locationClient.stop();
        if(soundPool != null)
            soundPool.release();
        // Release the native PR recognizer resource
        if(recognizer != null && recognizerHandle > 0)
            recognizer.releasePR(recognizerHandle);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null)
            cameraView.disableView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cameraView != null)
            cameraView.enableView();

        // Every resume posts restartRunnable after 3 s, before the recognizer check can return
        // early.
        handler.postDelayed(restartRunnable, 3000);

        // Initialize the native PR recognizer once; onDestroy releases it
        if (recognizerHandle > 0)
            return;
        recognizer = new CheguluPR();
        try {
            File dataDir = this.getApplicationContext().getFilesDir();
            String svm_path = dataDir.getCanonicalPath() + File.separator + "svm.xml";
            String ann_path = dataDir.getCanonicalPath() + File.separator + "ann.xml";
            String ann_chinese_path = dataDir.getCanonicalPath() + File.separator + "ann_chinese.xml";
            recognizerHandle = recognizer.initPR(svm_path, ann_path, ann_chinese_path);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCameraViewStarted(int width, int height) {
        // Placeholder Mat until the first frame arrives.
        frameMat = new Mat();
    }

    @Override
    public final void onCameraViewStopped() {
        frameMat.release();
    }

    @Override
    public final Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        frameMat = inputFrame.rgba();

        // Invoke the plate recognition task
        if(busy == false && lastLocation != null && lastLocation.getSpeed() <= 60) {
        	recognitionTask = new PlateTrackTask(PlateTrackerActivity.this);
            recognitionTask.execute(new Mat[] { frameMat });
        }
        return this.frameMat;
    }

    /**
     * Unlike the scanner's version, the caller's delay is passed through to the handler.
     */
    public final void restartScanning(long delay){
        trackerView.reset();
        handler.postDelayed(restartRunnable, delay);

        if(cropMat != null){
            cropMat.release();
            cropMat = null;
        }
        if(grayMat != null){
            grayMat.release();
            grayMat = null;
        }
    }

    /**
     * Shows the advice popup over the camera view and marks it as seen.
     */
    public final void showTrackerAdvise(){
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup)findViewById(R.id.popup_advise_layout);
        View adviseLayout = inflater.inflate(R.layout.popup_tracker_advise,layout);

        //Show the advise popup window
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Popup width is 80% of the display width, e.g. 1080 px gives 864.
        int width = (int)(wm.getDefaultDisplay().getWidth() * 0.8);         
	    PopupWindow popupWindow = new PopupWindow(adviseLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.setTouchable(true);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.showAtLocation(cameraView, Gravity.CENTER, 0, 0);
 
	    //Process the dismiss event
	    cameraView.setOnKeyListener(new PopupDismissKeyListener(PlateTrackerActivity.this, popupWindow));
	    Button btnOk = (Button)adviseLayout.findViewById(R.id.gotitBtn);
	    btnOk.setOnClickListener(new PopupDismissClickListener(PlateTrackerActivity.this, popupWindow));
    	
        // Saved as soon as the popup is shown, so it will not appear again even if dismissed at
        // once.
        UserSession.getInstance(this).saveBoolean("TRACKER_ADVISE", true);
    }

    /**
     * 屏幕分辨率 (width x height in pixels) that the crop rectangle is mapped from.
     */
    final Point computeResolution(){
        // Fills the point with the default display's width and height in pixels, e.g. 1080 x 1920.
        Point resolution = new Point();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(resolution);
        return resolution;
    }

    public final int getStatusBarHeight(){
        int result = 0;
        // Looks up the platform's status_bar_height dimension; an id of 0 means it was not found,
        // and the method returns 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0)
            result = getResources().getDimensionPixelSize(resId);
        return result;
    }
}
