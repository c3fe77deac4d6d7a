/*
 * Login screen. The login button builds a User from the two inputs and runs LoginTask, passing it
 * this activity. When a captcha is needed, showCaptchaDialog collects it, and
 * LoginCaptchaConfirmListener adds it to the same user object before running LoginTask again. The
 * PARENT_CLASS extra chooses the screen for Up navigation and is passed on to the registration
 * screen.
 */
package ren.chegulu.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.entity.User;
import ren.chegulu.app.util.StringUtil;

/**
 * 用户登录：手机号和密码，服务端要求时输入图片验证码
 */
public class LoginActivity extends ActionBarActivity implements View.OnClickListener {

	private EditText userIdEdit;
	private EditText passwordEdit;
	/**
	 * Left package-visible, unlike the two inputs, so other classes in this package can reach
	 * them.
	 */
	TextView errorMessageView;
	View loginButton;

	// action bar menu item
	MenuItem loginMenuItem;

	/**
	 * Rebuilt on every login click; the captcha listener adds the captcha to this same object, so
	 * the retry sends the same id and password.
	 */
	User user = null;

	//show or hide the progress indicator on the menu item
	void refreshActionLoginBar(final boolean refreshing) {
		// The menu item exists only after onCreateOptionsMenu, so calls made before then do
		// nothing.
		if (loginMenuItem != null) {
			if (refreshing) {
				// Swapping in a progress layout shows a spinner in place of the item; passing null
				// restores the normal item.
				loginMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			} else {
				loginMenuItem.setActionView(null);
			}
		}
	}

	/**
	 * The PARENT_CLASS extra picks the screen opened after login and on Up; without it the main
	 * screen.
	 */
	@Override
	public final Intent getSupportParentActivityIntent() {
		String parentClass = getIntent().getStringExtra("PARENT_CLASS");
		if (parentClass != null) {
			try {
				// If the named class cannot be loaded, the exception is dropped and the main
				// screen below is used.
				return new Intent(this, Class.forName(parentClass));
			} catch (ClassNotFoundException e) {
			}
		}
		return new Intent(this, MainActivity.class);
	}

	public final void showCaptchaDialog(final String errMsg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View captchaLayout = inflater.inflate(R.layout.captcha_dialog, (ViewGroup) findViewById(R.id.captcha_dialog_layout));
		LinearLayout captchaImageLine = (LinearLayout) captchaLayout.findViewById(R.id.captchaImageLine);
		EditText captchaEditText = (EditText) captchaLayout.findViewById(R.id.captchaEditText);
		TextView errMsgView = (TextView) captchaLayout.findViewById(R.id.errMsg);
		TextView refreshCaptchaView = (TextView) captchaLayout.findViewById(R.id.refreshCaptcha);

		// The image view is created in code and added on each call, so every dialog gets its own
		// freshly loaded captcha.
		ImageView captchaImageView = new ImageView(captchaLayout.getContext());
		captchaImageLine.addView(captchaImageView);
		// The random suffix keeps the image loader from reusing an earlier captcha.
		ImageLoader.getInstance().displayImage("http://www.server.example/mobile/verification?" + StringUtil.randomString(4), captchaImageView);
		// The refresh link is given this same view, so a new image replaces the one shown.
		refreshCaptchaView.setOnClickListener(new LoginRegistCaptchaRefreshListener(this, captchaImageView));

		// A message from an earlier failed attempt is shown above the input; a null or empty
		// errMsg hides the line.
		if (StringUtil.defaultString(errMsg, "").length() > 0) {
			errMsgView.setText(errMsg);
			errMsgView.setVisibility(View.VISIBLE);
		} else {
			errMsgView.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(captchaLayout);
		// The cancel listener sets the dialog's showing flag back to true before dismissing,
		// because the confirm listener clears it on an empty entry.
		builder.setNegativeButton(getString(R.string.cancel), new LoginDialogDismissListener(this));
		// On an empty entry, confirm keeps the dialog open; otherwise it retries login with the
		// captcha.
		builder.setPositiveButton(getString(R.string.fire), new LoginCaptchaConfirmListener(this, captchaEditText, errMsgView));
		builder.show();
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.loginBtn) {
			//disable the button first to prevent repeat submit
			loginButton.setClickable(false);
			// A new User for each click drops any captcha left from an earlier attempt.
			user = new User();
			user.setUserId(userIdEdit.getText().toString());
			user.setPasswd(passwordEdit.getText().toString());
			new LoginTask(this).execute();
		} else if (view.getId() == R.id.forgotPasswdBtn) {
			startActivity(new Intent(getApplicationContext(), ModifyPasswordActivity.class));
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Up navigation calls getSupportParentActivityIntent, so it follows the PARENT_CLASS
		// extra.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		userIdEdit = (EditText) findViewById(R.id.loginUserId);
		passwordEdit = (EditText) findViewById(R.id.loginPasswd);
		errorMessageView = (TextView) findViewById(R.id.errorMessage);
		loginButton = findViewById(R.id.loginBtn);
		loginButton.setOnClickListener(this);
		findViewById(R.id.forgotPasswdBtn).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.login_activity_actions, menu);
		// The register item is kept so refreshActionLoginBar can put the spinner on it.
		loginMenuItem = menu.findItem(R.id.action_regist);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.action_regist) {
			Intent intent = new Intent(this, RegistActivity.class);
			// PARENT_CLASS is forwarded unchanged, or as null if absent, to the registration
			// screen; finish then removes login from the back stack.
			intent.putExtra("PARENT_CLASS", getIntent().getStringExtra("PARENT_CLASS"));
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
