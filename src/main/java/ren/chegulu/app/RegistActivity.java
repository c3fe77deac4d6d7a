/*
 * Runs a two-step sign-up screen. Step one checks the user id, the password with its confirmation,
 * and the terms-of-service box on the device; valid input is stored in a User and a background
 * task requests a verification code. Step two takes that code and submits the registration through
 * another task. That submission relies on the same User object. showStep switches the visible
 * controls between the two steps, and Back during step two returns to step one. The PARENT_CLASS
 * extra decides where Up navigation goes and is passed on to the login screen after success.
 */
package ren.chegulu.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.entity.User;
import ren.chegulu.app.util.StringUtil;

public class RegistActivity extends ActionBarActivity implements View.OnClickListener {

	// resources
	private LinearLayout serviceLinear;
	private LinearLayout verifyCodeLinear = null;
	private LinearLayout registBtnLine = null;
	private LinearLayout registCommitBtnLine = null;
	private EditText userIdEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private EditText verifyCodeEdit;
	private CheckBox agreeCheckBox = null;
	TextView errorView;
	private TextView termOfServiceView;
	private TextView forgotPasswdView;

	// action bar menu item
	MenuItem registMenuItem;
	
	//regist button
	TextView registBtn;
	
	TextView registCommitBtn;
	TextView resendBtn;
	/**
	 * Count-down for the resend button; resendText holds the button label loaded in onCreate.
	 */
	ResendCountDownTimer resendTimer;

	// temporary object
	User user = null;
	
	/**
	 * Filled from resources in onCreate; empty until then.
	 */
	String resendText = "";

	//show or hide the progress indicator on the login menu item
	void setRefreshActionButtonState(final boolean refreshing) {
		// registMenuItem is the action bar's login item; it stays null until the menu is inflated,
		// and calls made earlier are ignored.
		if (registMenuItem != null) {
			if (refreshing) {
				registMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			} else {
				registMenuItem.setActionView(null);
			}
		}
	}

	@Override
	public final Intent getSupportParentActivityIntent() {
		
		//trigger the action if any
		String parentClass = getIntent().getStringExtra("PARENT_CLASS");
		// Without the extra, or with a class name that cannot be loaded, the default parent from
		// the manifest is used.
		if (parentClass!=null) {
			try {
				//The destination activity
				return new Intent(this, Class.forName(parentClass));
			} catch(ClassNotFoundException e){
			}
		}
		
		return super.getSupportParentActivityIntent();
    }

	/**
	 * After registration the user signs in; the PARENT_CLASS extra is handed on to the login screen.
	 */
	final Intent buildSuccessIntent() {
		Intent intent = new Intent(this, LoginActivity.class);
		// The extra may be null, in which case the login screen gets no parent class either.
		intent.putExtra("PARENT_CLASS", getIntent().getStringExtra("PARENT_CLASS"));
		return intent;
	}
    
	public final void showCaptchaDialog(final String errMsg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		View captchaLayout = inflater.inflate(R.layout.captcha_dialog, (ViewGroup) findViewById(R.id.captcha_dialog_layout));
		final LinearLayout captchaImageLine = (LinearLayout)captchaLayout.findViewById(R.id.captchaImageLine);
		final EditText captchaEditText = (EditText)captchaLayout.findViewById(R.id.captchaEditText);
		final TextView errMsgView = (TextView)captchaLayout.findViewById(R.id.errMsg);
		TextView refreshCaptchaView = (TextView)captchaLayout.findViewById(R.id.refreshCaptcha);
		
		final ImageView captchaImageView = new ImageView(captchaLayout.getContext());
		captchaImageLine.addView(captchaImageView);
		// A random four-character query suffix gives each dialog its own captcha URL, so an image
		// cached under an earlier URL is not shown again.
		String url = "http://www.carapp.example/mobile/verification?" + StringUtil.randomString(4);
		//image loader
		ImageLoader.getInstance().displayImage(url, captchaImageView);

		//refresh button listener
		refreshCaptchaView.setOnClickListener(new LoginRegistCaptchaRefreshListener(this, captchaImageView));

		//err msg
		if (StringUtil.defaultString(errMsg,"").length() > 0) {
			errMsgView.setText(errMsg);
			errMsgView.setVisibility(View.VISIBLE);
		} else {
			errMsgView.setVisibility(View.GONE);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(captchaLayout);
		String cancelBtn = this.getApplicationContext().getString(R.string.cancel);
		String confirmBtn = this.getApplicationContext().getString(R.string.fire);
		builder.setNegativeButton(cancelBtn, new RegistDialogDismissListener(this));
		// The confirm listener gets the input field and the error view, so it can read the typed
		// captcha and show a failure message.
		builder.setPositiveButton(confirmBtn, new RegistCaptchaConfirmListener(this, captchaEditText, errMsgView));
		
		builder.show();
	}
	

	public final void showStep(final int step) {
		
		// Any value other than 1 shows step two, the verification-code form.
		if (step==1) {
			verifyCodeLinear.setVisibility(View.GONE);
			registCommitBtnLine.setVisibility(View.GONE);
			userIdEdit.setVisibility(View.VISIBLE);
			passwordEdit.setVisibility(View.VISIBLE);
			passwordConfirmEdit.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			registBtnLine.setVisibility(View.VISIBLE);
			
			serviceLinear.setVisibility(View.VISIBLE);
			
		} else {
			serviceLinear.setVisibility(View.GONE);
			registCommitBtnLine.setVisibility(View.VISIBLE);
			userIdEdit.setVisibility(View.GONE);
			passwordEdit.setVisibility(View.GONE);
			passwordConfirmEdit.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			registBtnLine.setVisibility(View.GONE);	
			
			serviceLinear.setVisibility(View.GONE);
			verifyCodeLinear.setVisibility(View.VISIBLE);
			
		}
	}
	
	@Override
	public void onClick(final View view) {

		if (view.getId() == R.id.registBtn) {
			// Clicking is turned off before validation so a second tap cannot start a second code
			// request; it is turned back on below only when validation fails.
			registBtn.setClickable(false);

			//disable the button first to prevent repeat submit button
			String userId = userIdEdit.getText().toString();
			String passwd = passwordEdit.getText().toString();
			String passwdConfirm = passwordConfirmEdit.getText().toString();
			boolean isAgreeService = agreeCheckBox.isChecked();

			//validate input
			boolean isValid = false;
			// All failing checks are collected, each message on its own line, so the user sees
			// every problem at once.
			StringBuffer errMsg = new StringBuffer("");
			
			//check agreement
			if (!isAgreeService) {
				errMsg.append(getResources().getString(R.string.user_regist_agree_service)).append("\n");
			}
			
			if (!StringUtil.isValidUserId(userId)) {
				errMsg.append(getResources().getString(R.string.user_regist_valid_userid)).append("\n");
			}
			
			// Passwords shorter than 6 characters fail here, and then the confirmation is not
			// checked; for example "abc12" yields only the length message.
			if (passwd==null || passwd.length() < 6) {
				errMsg.append(getResources().getString(R.string.user_regist_valid_passwd)).append("\n");
			} else {
				//check confirm password
				if (passwdConfirm==null || !passwdConfirm.equals(passwd)) {
					errMsg.append(getResources().getString(R.string.user_regist_valid_passwdconfirm)).append("\n");
				}
			}
			
			if (errMsg.length()==0) {
				//valid
				isValid = true;
				// This User carries the credentials into step two, where the verification code is
				// added before submission.
				user = new User();
				user.setUserId(userId);
				user.setPasswd(passwd);

				errorView.setText("");
				errorView.setVisibility(View.GONE);
			} else {
				errorView.setText(errMsg.toString());
				errorView.setVisibility(View.VISIBLE);
			}
			
			if (isValid) {
				// On success the button stays disabled here; turning it back on is left to the
				// task.
				new VerifyCodeTask(this).execute();
			} else {
				registBtn.setClickable(true);
			}
		} else if (view.getId() == R.id.registCommitBtn) {
			registCommitBtn.setClickable(false);

			//disable the button first to prevent repeat submit button
			String verifyCode = verifyCodeEdit.getText().toString();

			//validate input
			boolean isValid = false;
			StringBuffer errMsg = new StringBuffer("");
			
			//check verify code
			if (verifyCode==null || verifyCode.trim().length() < 6) {
				errMsg.append(getResources().getString(R.string.user_regist_valid_verifycode)).append("\n");
			}
			
			if (errMsg.length()==0) {
				//valid
				isValid = true;
				// Requires user from a valid step-one submit; step two is reached only through
				// that path.
				user.setVerifyCode(verifyCode);

				errorView.setText("");
				errorView.setVisibility(View.GONE);
			} else {
				errorView.setText(errMsg.toString());
				errorView.setVisibility(View.VISIBLE);
			}
			
			if (isValid) {
				new RegistSubmitTask(this).execute();
			} else {
				registCommitBtn.setClickable(true);
			}
		} else if (view.getId() == R.id.resendBtn) {
			// Both the commit and the resend buttons are disabled while the new code is requested.
			registCommitBtn.setClickable(false);
			resendBtn.setClickable(false);
			new ResendCodeTask(this).execute();
		} else if (view.getId() == R.id.termOfService) {
			Intent toWebview = new Intent(getApplicationContext(), WebviewActivity.class);
			toWebview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Passing this class lets the web view's Up navigation return to this screen.
			toWebview.putExtra("PARENT_CLASS", this.getClass().getName());
			toWebview.putExtra("URL", "http://www.carapp.example/termsofservice");
			startActivity(toWebview);
		} else if (view.getId() == R.id.forgotPasswdBtn) {
			Intent toModifyPassword = new Intent(getApplicationContext(), ModifyPasswordActivity.class);
			toModifyPassword.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(toModifyPassword);
			
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_regist);
		//tool bar 
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		//resources
		serviceLinear = (LinearLayout)findViewById(R.id.serviceLinear);
		registCommitBtnLine = (LinearLayout)findViewById(R.id.registCommitBtnLine);
		registBtnLine = (LinearLayout)findViewById(R.id.registBtnLine);
		verifyCodeLinear = (LinearLayout)findViewById(R.id.verifyCodeLinear);
		userIdEdit = (EditText)findViewById(R.id.registUserId);
		passwordEdit = (EditText)findViewById(R.id.registPasswd);
		passwordConfirmEdit = (EditText)findViewById(R.id.registPasswdConfirm);
		errorView = (TextView)findViewById(R.id.errorMessage);
		verifyCodeEdit = (EditText)findViewById(R.id.verifyCode);
		
		registBtn = (TextView)findViewById(R.id.registBtn);
		registBtn.setOnClickListener(this);

		resendBtn = (TextView)findViewById(R.id.resendBtn);
		resendBtn.setOnClickListener(this);

		agreeCheckBox = (CheckBox)findViewById(R.id.agreeService);
		
		registCommitBtn = (TextView)findViewById(R.id.registCommitBtn);
		registCommitBtn.setOnClickListener(this);
		
		termOfServiceView = (TextView)findViewById(R.id.termOfService);
		termOfServiceView.setOnClickListener(this);
		
		forgotPasswdView = (TextView)findViewById(R.id.forgotPasswdBtn);
		forgotPasswdView.setOnClickListener(this);
		
		resendText = getResources().getString(R.string.resend_verifycode);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.regist_activity_actions, menu);
		registMenuItem = menu.findItem(R.id.action_login);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if( keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			// In step two, Back returns to step one; skipping the base handling keeps the activity
			// open.
			if (registCommitBtnLine.getVisibility() == View.VISIBLE) {
				showStep(1);
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
	}	
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		boolean isHandled = false;
		int id = item.getItemId();

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		if (id == R.id.action_login) {
			startActivity(new Intent(this, LoginActivity.class));
			// Finishes this screen so Back from the login screen does not return to the
			// half-filled form.
			finish();
			isHandled = true;
		} else {
			isHandled = super.onOptionsItemSelected(item);
		}
		
		return isHandled;
    }
}
