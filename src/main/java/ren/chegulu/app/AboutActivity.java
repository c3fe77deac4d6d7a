/*
 * Shows the installed version name and two tappable labels: one opens a web page in
 * WebviewActivity, the other starts a VersionCheckTask that is handed this activity. The
 * package-visible progress bar and result label, plus showErrorDialog and showUpgradeDialog, are
 * not driven by this class's own methods, apart from hiding the result label before each check. Up
 * navigation goes to whichever activity a caller named in the PARENT_CLASS extra.
 */
package ren.chegulu.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AboutActivity extends ActionBarActivity implements View.OnClickListener {
	
	private TextView qaLabel;
	private TextView versionLabel;
	private TextView upgradeLabel;
	ProgressBar checkUpgradeProgress;
	TextView checkUpgradeResultLabel;
	
	/**
	 * Returns an intent for the activity named in the PARENT_CLASS extra; if the extra is missing
	 * or names no loadable class, falls back to super.getSupportParentActivityIntent().
	 */
	@Override
    public final Intent getSupportParentActivityIntent() {
        Intent intent = null;
        // The extra is read from the intent that launched this activity, so the parent can differ
        // from one launch to the next.
        String parentClass = this.getIntent().getStringExtra("PARENT_CLASS");
        if (parentClass != null) {
            try {
                intent = new Intent(this, Class.forName(parentClass));
            } catch (ClassNotFoundException e) {
            }    
        }
        
        return intent != null ? intent : super.getSupportParentActivityIntent();
    }
	
	
	/**
	 * Builds a two-button dialog around the caller's message: the negative button uses the logout
	 * string and LogoutClickListener, and the positive one uses the retry string and
	 * AboutDialogListener. Both listeners are given this activity.
	 */
	public final void showErrorDialog(String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message);
		String cancel = this.getApplicationContext().getString(R.string.logout);
		String ok = this.getApplicationContext().getString(R.string.retry);
		
		dialogBuilder.setNegativeButton(cancel, new LogoutClickListener(this))
		  .setPositiveButton(ok, new AboutDialogListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
	/**
	 * The message is fixed from resources; only the positive button's AboutLinkClickListener
	 * receives downloadUrl, while the negative button gets AboutDismissListener.
	 */
	public final void showUpgradeDialog(String downloadUrl) {
		//update dialog
		String message = this.getApplicationContext().getString(R.string.upgrade_msg_new);
		String cancel = this.getApplicationContext().getString(R.string.later);
		String ok = this.getApplicationContext().getString(R.string.download_soon);
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setNegativeButton(cancel, new AboutDismissListener(this))
		     .setPositiveButton(ok, new AboutLinkClickListener(this, downloadUrl));
		AlertDialog dialog = dialogBuilder.create();
		
		dialog.show();
	}
	
	@Override
	public void onClick(View source) {

		if(source.getId()==R.id.aboutQALabel) {
			Intent intent = new Intent(this.getApplicationContext(), WebviewActivity.class);
			// CLEAR_TOP reuses an existing WebviewActivity in the task and drops any activities
			// above it, rather than stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Same extra key that getSupportParentActivityIntent() in this class reads, here naming this screen as the parent.
			intent.putExtra("PARENT_CLASS", this.getClass().getName());
			intent.putExtra("URL", "http://www.carapp.example/qa");

			startActivity(intent);
		} else if(source.getId()==R.id.aboutUpgradeLabel) {
			//check new version
			this.checkUpgradeResultLabel.setVisibility(View.GONE);
			// A fresh task is created on every tap, and the result label has already been hidden
			// so an earlier result is not shown while the new check runs.
			VersionCheckTask checkTask = new VersionCheckTask(this);
			checkTask.execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
        
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // The up arrow resolves its target through getSupportParentActivityIntent above.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		this.versionLabel = (TextView)this.findViewById(R.id.versionLabel);
		this.checkUpgradeProgress = (ProgressBar)this.findViewById(R.id.checkUpgradeProgress);
		
		this.qaLabel = (TextView)this.findViewById(R.id.aboutQALabel);
		this.upgradeLabel = (TextView)this.findViewById(R.id.aboutUpgradeLabel);
		this.checkUpgradeResultLabel = (TextView)this.findViewById(R.id.checkUpgradeResultLabel);
		this.qaLabel.setOnClickListener(this);
		this.upgradeLabel.setOnClickListener(this);
		
		// If the package lookup throws, the exception is swallowed and the version label keeps
		// whatever text the layout gave it.
		PackageManager pm = this.getPackageManager();
		try {
    		PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(), 0);
    		this.versionLabel.setText(pinfo.versionName);
       	} catch(Exception excp) {
       	}

	}

}
