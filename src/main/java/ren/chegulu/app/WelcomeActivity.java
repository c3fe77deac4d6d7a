/*
 * Startup screen. onCreate calls CheguluPR.helloPR, then chooses a path from whether ServerApi
 * holds a DES key and a session ID and whether the network is up. A missing key starts
 * WelcomeLoadTask. A session starts WelcomeInitTask. Offline with a session, the app goes straight
 * to MainActivity. Otherwise the launch screen runs. The launch screen posts showGuideTask after
 * one second until SHOW_GUIDE is stored as true; after that it shows the launch image and posts
 * finishLaunchTask after three seconds.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.plate.CheguluPR;
import ren.chegulu.app.util.DateUtil;
import ren.chegulu.app.util.StringUtil;

public class WelcomeActivity extends Activity {
    static {
        //加载PR动态库
        System.loadLibrary("CheguluPR");
    }    
    
    private ImageView launchImage = null;
    ProgressBar initProgress = null;      
    private TextView guideText0 = null;
    private TextView guideText1 = null;
    private TextView guideText2 = null;
    private TextView guideText3 = null;
    private TextView guideText4 = null;
    private TextView copyrightView;

    private WelcomeLoadTask loadTask = null;
    private WelcomeInitTask loginTask = null;
    int step = 0;                                                               //引导页展示步骤

    /**
     * A single handler posts both delayed runnables, which are each created once with this
     * activity.
     */
    final Handler handler = new Handler();
    final Runnable showGuideTask    = new WelcomeGuideRunnable(this);
    final Runnable finishLaunchTask = new EnterMainRunnable(this);
    
    /**
     * 显示产品信息页面
     */
    public final void showLaunchScreen() {
        UserSession session = UserSession.getInstance(this);
        // In this class SHOW_GUIDE becomes true only at guide step 5, so false here means the
        // guide has not been finished.
        boolean showGuide = session.getBoolean("SHOW_GUIDE");

        if (!showGuide) {
            //显示引导图片
            handler.postDelayed(showGuideTask, 1000);
        } else {
            if (launchImage != null) {            	
                ImageLoader imageLoader = ImageLoader.getInstance();
                
                try {
                	final String launchImageUrl = "assets://launchimage.jpg";
                	
                	launchImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(launchImageUrl, launchImage);
                } catch (Exception ex) {
                    // If showing the launch image throws, the method returns before posting
                    // finishLaunchTask, so no move to the main screen is scheduled.
                    return;
                }
            }

            handler.postDelayed(finishLaunchTask, 3000);
        }
    }

    /************************************************
     * 功能引导页逐步显示
     ************************************************/
    public final void showGuideStep(int step) {
        // Returns without effect while finishing or if any guide line is missing, so a step that
        // fires after the activity has closed changes nothing.
        if (this.isFinishing() || this.guideText0 == null || this.guideText1 == null || this.guideText2 == null
                || this.guideText3 == null || this.guideText4 == null) {
            return;
        }

        // Steps 0 to 4 each reveal one more line and leave the earlier ones visible. Step 5 stores
        // the flag and opens MainActivity. Other values do nothing.
        switch (step) {
            case 0:
                this.guideText0.setVisibility(View.VISIBLE);
                break;

            case 1:
                this.guideText1.setVisibility(View.VISIBLE);
                break;

            case 2:
                this.guideText2.setVisibility(View.VISIBLE);
                break;

            case 3:
                this.guideText3.setVisibility(View.VISIBLE);
                break;

            case 4:
                this.guideText4.setVisibility(View.VISIBLE);
                break;

            case 5:
                UserSession session = UserSession.getInstance(this);
                session.saveBoolean("SHOW_GUIDE", true);

                this.startActivity(new Intent(this, MainActivity.class));
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Error dialog whose negative button is handled by ExitClickListener and whose positive button
     * is handled by RetryClickListener.
     */
    public final void showErrorDialog(final String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error);

        String logout = super.getApplicationContext().getString(R.string.logout);
        String retry = super.getApplicationContext().getString(R.string.retry);

        builder.setNegativeButton(logout, new ExitClickListener(WelcomeActivity.this))
               .setPositiveButton(retry, new RetryClickListener(WelcomeActivity.this));

        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        this.launchImage = (ImageView) super.findViewById(R.id.launchImage);
        this.initProgress = (ProgressBar) super.findViewById(R.id.initProgressBar);
        this.guideText0 = (TextView) super.findViewById(R.id.guideTextView);
        this.guideText1 = (TextView) super.findViewById(R.id.guideTextView1);
        this.guideText2 = (TextView) super.findViewById(R.id.guideTextView2);
        this.guideText3 = (TextView) super.findViewById(R.id.guideTextView3);
        this.guideText4 = (TextView) super.findViewById(R.id.guideTextView4);
        this.copyrightView = (TextView) super.findViewById(R.id.copyRightTextView);

        String copyright = "\u00A9" + DateUtil.formatNow("yyyy") + " " + super.getResources().getString(R.string.app_url);
        this.copyrightView.setText(copyright);
        
        Intent route = new Intent();
		route.setAction("ren.chegulu.app.MyPlateActivity");
		route.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		    
		route.toUri(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		//第一步检测PR系统是否完好
        new CheguluPR().helloPR();
        
        String serverError = super.getApplicationContext().getString(R.string.welcome_network_err);
        ServerApi api      = new ServerApi(super.getApplicationContext());

        // With no DES key, online it starts WelcomeLoadTask, and offline it shows a dialog whose
        // only button goes to ExitClickListener.
        if (api.getDesKey() == null) {  
            if (api.isNetworkAvailable()) {
            	//如果设备已经连接到网络
                this.loadTask = new WelcomeLoadTask(WelcomeActivity.this);
                loadTask.execute(new String[]{});
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                builder.setMessage(serverError);
                builder.setNegativeButton(super.getApplicationContext().getString(R.string.fire),
                        new ExitClickListener(WelcomeActivity.this));
                builder.create().show();
            }
        } else {
            // A null session ID becomes an empty string, so only a non-empty ID counts as a stored
            // session. With no ID the launch screen is shown.
            String sessionId = StringUtil.valueOrDefault(api.getSessionId(), "");
            if (sessionId.length() > 0) {
                if (api.isNetworkAvailable()) {
                    this.loginTask = new WelcomeInitTask(WelcomeActivity.this);
                    loginTask.execute(new String[]{});
                } else {
                    // Offline with a session, the user sees the network error as a toast and still
                    // enters the main screen, without signing in again.
                    Toast.makeText(super.getApplicationContext(), serverError, Toast.LENGTH_LONG).show();
                    //进入主程序
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                    WelcomeActivity.this.finish();
                }
            } else {
                //显示产品信息页面
                this.showLaunchScreen();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels WelcomeInitTask, with interruption, only if it is still running when the screen
        // stops.
        if (this.loginTask != null && this.loginTask.getStatus() == AsyncTask.Status.RUNNING) {
        	this.loginTask.cancel(true);
        }
    }
}
