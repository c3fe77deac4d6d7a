/*
 * Runs an OpenCV camera preview that hands frames to a PlateScanTask once a location fix is known
 * and busy is false, while continuous Baidu location updates keep lastLocation current. onCreate
 * wires the views and starts location updates. onResume enables the camera, schedules
 * restartRunnable and creates the native recognizer once; onDestroy frees it. savePhoto turns a
 * stored image and photoLocation into a draft Photo carrying a SHA-1. The result table's buttons
 * correct the plate, delete or keep that draft, or move on to RecordActivity. The busy flag and
 * the gray and crop Mats are shared between the frame callback, the task and restartScanning.
 */
package ren.chegulu.app.plate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Locale;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

import ren.chegulu.app.Constant;
import ren.chegulu.app.R;
import ren.chegulu.app.RecordActivity;
import ren.chegulu.app.UpdatePlateNoTask;
import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.util.AllCapsTransformationMethod;
import ren.chegulu.app.util.DateUtil;
import ren.chegulu.app.util.ProvincePopupFactory;
import ren.chegulu.app.util.StringUtil;

public class PlateScannerActivity extends ActionBarActivity implements View.OnClickListener, CvCameraViewListener2 {

    /**
     * Latest camera frame: allocated when the camera view starts, replaced on every frame,
     * released when it stops.
     */
    private Mat frameMat;
    private CameraBridgeViewBase cameraView;
    ViewfinderView viewfinder;
    /**
     * grayMat and cropMat are released and set back to null by restartScanning, so a later restart
     * does not release them twice.
     */
    Mat grayMat = null;
    Mat cropMat = null;
    String plateRect = "";
    /**
     * Starts true, so onCameraFrame launches no recognition until something clears it.
     */
    boolean busy = true;

    private PlateScanTask recognitionTask = null;

    private RelativeLayout scannerLayout = null;

    private TableRow recognizeResultRow;
    private TableRow modifyResultRow;
    private TableRow photoOperationRow;
    private TableRow photoNotimoveRow;

    TableLayout resultTable = null;
    TextView resultText = null;
    EditText provinceEdit;
    EditText plateEdit;
    /**
     * Name of the photo whose draft is on screen: cancel deletes that draft and nulls this,
     * continue nulls it and keeps the draft, and modify-done sends it with the edited plate.
     */
    String photoName = null;
    private PopupWindow provincePopup = null;

    CheguluPR recognizer = null;
    /**
     * 0 means no recognizer yet: onResume keeps retrying initPR while this is not positive, and
     * onDestroy releases only a positive handle.
     */
    long recognizerHandle = 0;

    int actionBarHeight = 0;
    long startTime = System.currentTimeMillis();
    private Handler handler = new Handler();
    /**
     * Posted on handler 2.5 s after each resume, cancel or continue, and 1 s after
     * restartScanning.
     */
    Runnable restartRunnable = new RestartRunnable(this);

    /**
     * lastLocation must be non-null before any frame is scanned; savePhoto reads photoLocation
     * without a null check, so it must be set before a photo is saved.
     */
    BDLocation lastLocation = null;
    BDLocation photoLocation = null;
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new ScannerLocationListener(this);

    static {
        // Loads the OpenCV native code when the class loads, before any Mat is created in the
        // camera callbacks.
        OpenCVLoader.initDebug();
    }

    // Stores the photo's metadata, location and SHA-1 as a draft record
    void savePhoto(String fileName, String plateNo, String plateRect) {
        Photo photo = new Photo();
        // Size comes from the app-private files directory, the same place openFileInput reads from
        // below.
        photo.setSize(getFileStreamPath(fileName).length());
        photo.setFileName(fileName);
        // Format is the text after the last dot, e.g. "a_b.jpg" gives "jpg"; a name with no dot
        // yields the whole name because lastIndexOf returns -1.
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
        // Scanner drafts use take type 2; the tracker activity uses 3.
        photo.setTakeType(2);
        // sha1 stays null when the algorithm is missing, the file cannot be opened or a read
        // fails, and the draft is still saved, just with a null hash.
        String sha1 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            FileInputStream input = openFileInput(fileName);
            // Reads 8192-byte chunks until read returns -1 at end of file, e.g. a 20000-byte file
            // is hashed as 8192, 8192 and 3616 bytes.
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
        // Milliseconds plus a 6-character random suffix, e.g. "1234567890123_ab12cd.jpg", so
        // savePhoto derives the format "jpg".
        return System.currentTimeMillis() + "_" + StringUtil.randomString(6) + ".jpg";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_scanner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBarHeight = UserSession.getInstance(this.getApplicationContext()).getInt(Constant.ACTION_BAR_HEIGHT);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        cameraView = (CameraBridgeViewBase)findViewById(R.id.plate_tracker_surface_view);
        cameraView.setCvCameraViewListener(this);
        viewfinder = (ViewfinderView)findViewById(R.id.viewfinder_view);

        scannerLayout = (RelativeLayout)findViewById(R.id.plateScannerLayout);
        recognizeResultRow = (TableRow)findViewById(R.id.tablerow_recognize_result);
        modifyResultRow = (TableRow)findViewById(R.id.tablerow_modify_result);
        photoOperationRow = (TableRow)findViewById(R.id.tablerow_photo_operation);
        photoNotimoveRow = (TableRow)findViewById(R.id.tablerow_photo_notimove);
        resultTable = (TableLayout)findViewById(R.id.recognize_result_table);
        resultText = (TextView)findViewById(R.id.recognize_result_text);
        provinceEdit = (EditText)findViewById(R.id.provinceEditText);
        provinceEdit.setOnClickListener(this);
        plateEdit = (EditText)findViewById(R.id.plateEditText);
        plateEdit.setTransformationMethod(new AllCapsTransformationMethod());
        ImageView editResult = (ImageView)findViewById(R.id.recognize_result_edit);
        editResult.setOnClickListener(this);
        ImageView okResult = (ImageView)findViewById(R.id.recognize_modify_done);
        okResult.setOnClickListener(this);

        TextView cancelBtn = (TextView)findViewById(R.id.scanner_btn_cancel);
        TextView uploadBtn = (TextView)findViewById(R.id.scanner_btn_upload);
        TextView continueBtn = (TextView)findViewById(R.id.scanner_btn_continue);
        TextView notimoveCancelBtn = (TextView)findViewById(R.id.notimove_btn_cancel);
        TextView notimoveUploadBtn = (TextView)findViewById(R.id.notimove_btn_upload);
        cancelBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        notimoveCancelBtn.setOnClickListener(this);
        notimoveUploadBtn.setOnClickListener(this);

        // 7001, which is also the value used when the extra is missing, shows the
        // cancel/upload/continue row; any other value shows the not-move row and the move title.
        int operationType = getIntent().getIntExtra("OPERATION", 7001);
        String current_title;
        if(operationType == 7001){
            photoOperationRow.setVisibility(View.VISIBLE);
            photoNotimoveRow.setVisibility(View.GONE);
            current_title = getResources().getString(R.string.action_scanner);
        }else{
            photoOperationRow.setVisibility(View.GONE);
            photoNotimoveRow.setVisibility(View.VISIBLE);
            current_title = getResources().getString(R.string.action_move);
        }
        setTitle(current_title);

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
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the camera, then cancels recognition, stops location updates and frees the native
        // recognizer.
        cameraView.disableView();

        // Only a task still in RUNNING is cancelled with interruption; a pending or finished task
        // reference is left as is.
        if(recognitionTask != null && recognitionTask.getStatus() == AsyncTask.Status.RUNNING) { 
        	recognitionTask.cancel(true);   
        	recognitionTask = null;
        }
        if(locationClient != null)
        	locationClient.stop();
        //Release the native PR recognizer resource
        if(recognizer != null && recognizerHandle > 0)
            recognizer.releasePR(recognizerHandle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops frame delivery while hidden; onResume enables it again.
        if (cameraView != null)
            cameraView.disableView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cameraView != null)
            cameraView.enableView();

        // Every resume posts restartRunnable again after 2.5 s, before the recognizer check below
        // can return early.
        handler.postDelayed(restartRunnable, 2500);

        //Initialize the native PR recognizer once; onDestroy releases it
        if (recognizerHandle > 0)
            return;
        recognizer = new CheguluPR();
        try {
            // Model files are expected in the app files directory; if the path lookup or initPR
            // throws, the handle stays 0 and the next onResume tries again.
            File dataDir = this.getApplicationContext().getFilesDir();
            String svm_path = dataDir.getCanonicalPath() + File.separator + "svm.xml";
            String ann_path = dataDir.getCanonicalPath() + File.separator + "ann.xml";
            String ann_chinese_path = dataDir.getCanonicalPath()  + File.separator + "ann_chinese.xml";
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
        // The same Mat is passed to the task and returned for display.
        this.frameMat = inputFrame.rgba();

        //Invoke the plate recognition task
        if(busy == false && lastLocation != null){
        	recognitionTask = new PlateScanTask(PlateScannerActivity.this);
            recognitionTask.execute(new Mat[] { frameMat });
        }
        return this.frameMat;
    }

    // The delay argument is ignored; scanning restarts after one second
    public final void restartScanning(long delay){
        // Clears the viewfinder, schedules the restart, then frees and nulls the work Mats so
        // later frames start from fresh buffers.
        viewfinder.reset();
        handler.postDelayed(restartRunnable, 1000L);

        if(cropMat != null){
            cropMat.release();
            cropMat = null;
        }
        if(grayMat != null){
            grayMat.release();
            grayMat = null;
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, so this dispatches on the view id.
        if(view.getId() == R.id.provinceEditText) {
            // Drops focus from the plate field and hides the keyboard before the province picker
            // appears.
            plateEdit.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputManager != null && getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            // The first click builds the popup through the factory; later clicks reuse it and show
            // it centred on the scanner layout.
            if(provincePopup == null) {
                provincePopup = ProvincePopupFactory.createProvincePopup(this.getApplicationContext(), scannerLayout, provinceEdit);
            }else
                provincePopup.showAtLocation(scannerLayout, Gravity.CENTER, 0, 0);
        } else if(view.getId() == R.id.recognize_result_edit) {
            // Swaps the read-only result row for the edit row.
            recognizeResultRow.setVisibility(View.GONE);
            modifyResultRow.setVisibility(View.VISIBLE);
        } else if(view.getId() == R.id.recognize_modify_done) {
            // Province plus plate must be exactly 7 characters, e.g. one province character plus
            // "A12345"; the length is checked before trimming, so stray spaces count.
            String province = StringUtil.nullToDefault(provinceEdit.getText().toString(), "");
            String plate = StringUtil.nullToDefault(plateEdit.getText().toString(), "");
            String plate_new = province + plate;
            if(plate_new.length() != 7)
                Toast.makeText(PlateScannerActivity.this.getApplicationContext(), "车牌位数不正确", Toast.LENGTH_LONG).show();
            else {
                // Upper-cased with the default locale, shown, and sent with photoName to
                // UpdatePlateNoTask to update the stored draft's plate.
                plate_new =  plate_new.trim().toUpperCase(Locale.getDefault());
                resultText.setText(plate_new);

                UpdatePlateNoTask updateTask = new UpdatePlateNoTask(PlateScannerActivity.this);
                updateTask.execute(new String[] { photoName, plate_new });

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputManager != null && getCurrentFocus() != null)
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                // Returns to the read-only row only after a valid edit; an invalid length leaves
                // the edit row open.
                recognizeResultRow.setVisibility(View.VISIBLE);
                modifyResultRow.setVisibility(View.GONE);
            }
        }else if(view.getId() == R.id.scanner_btn_cancel || view.getId() == R.id.notimove_btn_cancel) {
            // Cancel hides the result, deletes any draft for the current photo and schedules
            // scanning to restart 2.5 s later.
            resultTable.setVisibility(View.GONE);
            resultText.setText("");
            //If not upload, delete the photo and any info
            if(photoName != null){
                ServerApi api = new ServerApi(PlateScannerActivity.this);
                api.deleteDraft(photoName);
                photoName = null;
            }
            viewfinder.reset();
            handler.postDelayed(restartRunnable, 2500);
        }else if(view.getId() == R.id.scanner_btn_upload) {
            // Opens RecordActivity with OPERATION 3 and finishes this activity, so Back does not
            // return to the scanner.
            Intent i = new Intent(PlateScannerActivity.this, RecordActivity.class);
            i.putExtra("OPERATION", 3);
            startActivity(i);
            this.finish();
        }else if(view.getId() == R.id.notimove_btn_upload) {
            //Select the not move static values
            String[] reasons = new String[]{ getResources().getString(R.string.notimove_type_1), getResources().getString(R.string.notimove_type_2) };
            // Offers two not-move reasons; the chosen item is handled by DialogItemClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(reasons, new DialogItemClickListener(PlateScannerActivity.this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }else if(view.getId() == R.id.scanner_btn_continue) {
            // Continue forgets the photo but, unlike cancel, keeps its draft, then schedules
            // scanning to restart 2.5 s later.
            photoName = null;
            resultTable.setVisibility(View.GONE);
            resultText.setText("");
            viewfinder.reset();
            handler.postDelayed(restartRunnable, 2500);
        }
    }
}
