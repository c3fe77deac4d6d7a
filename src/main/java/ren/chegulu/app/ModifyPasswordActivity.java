/*
 * Runs a password reset in two stages on one screen. First the user enters a user id, which is
 * checked locally and stored in a new User before a SubmitCaptchaTask starts. Then the
 * verification code and the new password pair are checked and copied into that same User before a
 * ModifyPasswordTask starts. The shared user field links the two stages, so the password stage
 * relies on the id stage having passed first. showCaptchaDialog builds an image-captcha dialog
 * whose buttons hand off to separate listener classes, and showMenuProgress swaps the login menu
 * item's view for a spinner.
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

public class ModifyPasswordActivity extends ActionBarActivity implements View.OnClickListener{

    TextView sendSmsButton;
    TextView modifyPasswdButton;
    TextView errorMessageView;
    TextView resendButton;
    LinearLayout verifyCodeLayout;
    View verifyLayout;
    View newPasswordLayout;
    View confirmPasswordLayout;
    MenuItem loginMenuItem;

    EditText userIdEdit;
    EditText passwdEdit;
    EditText passwdConfirmEdit;
    private EditText verifyCodeEdit;

    /**
     * Stays null until the send-code branch of onClick accepts a user id; the modify branch then
     * writes the code and password into this same object.
     */
    User user = null;
    /**
     * Loaded from a string resource in onCreate.
     */
    String resendText="";
    CaptchaCountDownTimer resendTimer;

    // Shows or hides the progress indicator on the login menu item.
    static void showMenuProgress(ModifyPasswordActivity activity, boolean show) {
        // loginMenuItem is only set in onCreateOptionsMenu, so calls made before the menu exists
        // do nothing instead of failing.
        if (activity.loginMenuItem != null) {
            if (show) {
                activity.loginMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                activity.loginMenuItem.setActionView(null);
            }
        }
    }

    /**
     * Builds a new dialog on every call. A null or empty errMsg hides the error line, and any
     * other text is shown above the captcha input.
     */
    public final void showCaptchaDialog(final String errMsg){
        LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = factory.inflate(R.layout.captcha_dialog, (ViewGroup)findViewById(R.id.captcha_dialog_layout));
        final LinearLayout captchaLine = (LinearLayout) dialogView.findViewById(R.id.captchaImageLine);
        final EditText captchaEdit = (EditText) dialogView.findViewById(R.id.captchaEditText);
        final TextView errorMsg = (TextView) dialogView.findViewById(R.id.errMsg);
        final TextView refreshBtn = (TextView) dialogView.findViewById(R.id.refreshCaptcha);

        // The image view is created in code and added to the captcha row. The request path ends
        // with a 4-character random suffix from StringUtil.randomString, so each request differs
        // and the image loader cannot serve an earlier captcha from its cache.
        final ImageView image = new ImageView(dialogView.getContext());
        captchaLine.addView(image);
        String path = "http://www.app-site.example/mobile/verification?"+ StringUtil.randomString(4);
        ImageLoader.getInstance().displayImage(path, image);

        // The refresh listener gets the same ImageView so it can load a new captcha into it in
        // place.
        refreshBtn.setOnClickListener(new ModifyPasswordCaptchaRefreshListener(ModifyPasswordActivity.this,image));

        // orDefault turns null into an empty string, so both null and "" take the hide branch.
        if(StringUtil.orDefault(errMsg, "").length()>0) {
            errorMsg.setText(errMsg);
            errorMsg.setVisibility(View.VISIBLE);
        }else{
            errorMsg.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ModifyPasswordActivity.this);
        builder.setView(dialogView);
        String cancel = this.getApplicationContext().getString(R.string.cancel);
        String confirm = this.getApplicationContext().getString(R.string.fire);

        // The confirm listener receives the captcha input and the error view so it can read the
        // answer and show a failure inside the dialog.
        builder.setNegativeButton(cancel, new ForceDismissListener(ModifyPasswordActivity.this))
                .setPositiveButton(confirm, new ModifyPasswordCaptchaConfirmListener(ModifyPasswordActivity.this, captchaEdit, errorMsg));

        builder.show();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.sendSmsVerifyCodeBtn) {
            //点击发送短信/验证图片按钮
            sendSmsButton.setClickable(false);

            boolean isValid = true;
            String userId = userIdEdit.getText().toString();
            StringBuffer errMessage = new StringBuffer("");

            // An empty id and an id rejected by StringUtil.isValidUserId add the same message.
            if (userId == null || "".equals(userId) || !StringUtil.isValidUserId(userId)) {
                errMessage.append(getResources().getString(R.string.user_regist_valid_userid)).append("\n");
            }

            if (errMessage.length() == 0) {
                // Each accepted id creates a fresh User and replaces any earlier one, so a changed
                // id starts a clean reset.
                user = new User();
                user.setUserId(userId);

                errorMessageView.setText("");
                errorMessageView.setVisibility(View.GONE);
            } else {
                errorMessageView.setText(errMessage.toString());
                errorMessageView.setVisibility(View.VISIBLE);
                isValid = false;
            }

            if (isValid) {
                SubmitCaptchaTask task = new SubmitCaptchaTask(ModifyPasswordActivity.this);
                task.execute();
            } else {
                sendSmsButton.setClickable(true);
            }
        } else if (v.getId() == R.id.modifyPasswdBtn) {
            //点击修改密码按钮
            modifyPasswdButton.setClickable(false);

            boolean isValid = true;
            String verifyCode = verifyCodeEdit.getText().toString();
            String passwd = passwdEdit.getText().toString();
            String passwdConfirm = passwdConfirmEdit.getText().toString();

            StringBuffer errMessage = new StringBuffer("");

            // The checks are nested, so only the first failing rule is reported. For example, a
            // code "12345" (5 characters after trimming) yields only the code message, even if the
            // passwords also differ. The code needs at least 6 characters after trimming, the
            // password at least 6 untrimmed, and the confirmation must match exactly.
            if (verifyCode != null && verifyCode.trim().length() >= 6) {
                if (passwd != null && passwd.length() >= 6) {
                    if (passwdConfirm == null || !passwdConfirm.equals(passwd)) {
                        errMessage.append(getResources().getString(R.string.user_regist_valid_passwdconfirm)).append("\n");
                    }
                } else {
                    errMessage.append(getResources().getString(R.string.user_regist_valid_passwd)).append("\n");
                }
            } else {
                errMessage.append(getResources().getString(R.string.user_regist_valid_verifycode)).append("\n");
            }

            if (errMessage.length() == 0) {
                // Stores the code untrimmed, although its length was checked after trimming.
                user.setVerifyCode(verifyCode);
                user.setPasswd(passwd);

                errorMessageView.setText("");
                errorMessageView.setVisibility(View.GONE);
            } else {
                errorMessageView.setText(errMessage.toString());
                errorMessageView.setVisibility(View.VISIBLE);
                isValid = false;
            }

            if (isValid) {
                ModifyPasswordTask task = new ModifyPasswordTask(ModifyPasswordActivity.this);
                task.execute();
            } else {
                modifyPasswdButton.setClickable(true);
            }
        }else if(v.getId() == R.id.resendBtn){
            // 重发验证码
            passwdConfirmEdit.setClickable(false);
            resendButton.setClickable(false);

            // Resending skips local validation and starts SendCaptchaTask directly.
            SendCaptchaTask task = new SendCaptchaTask(ModifyPasswordActivity.this);
            task.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        sendSmsButton = (TextView) findViewById(R.id.sendSmsVerifyCodeBtn);
        modifyPasswdButton = (TextView)findViewById(R.id.modifyPasswdBtn);
        resendButton = (TextView) findViewById(R.id.resendBtn);

        // All three buttons share this activity as their listener; onClick tells them apart by
        // view id.
        sendSmsButton.setOnClickListener(this);
        modifyPasswdButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        verifyCodeLayout = (LinearLayout) findViewById(R.id.verifyCodeLinear);
        verifyLayout = findViewById(R.id.userIdLinear);
        newPasswordLayout = findViewById(R.id.newPasswdLinear);
        confirmPasswordLayout = findViewById(R.id.confirmPasswdLinear);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        userIdEdit = (EditText) findViewById(R.id.registUserId);
        verifyCodeEdit = (EditText) findViewById(R.id.verifyCode);
        passwdEdit = (EditText) findViewById(R.id.modifyPasswd);
        passwdConfirmEdit = (EditText) findViewById(R.id.modifyPasswdConfirm);
        resendText = getResources().getString(R.string.resend_verifycode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.regist_activity_actions, menu);
        // Kept so showMenuProgress can replace this item's view later.
        loginMenuItem = menu.findItem(R.id.action_login);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // Opens the login screen and finishes this one, so Back does not return to the reset
            // form.
            case R.id.action_login:
                Intent intent = new Intent(this,LoginActivity.class);
                this.startActivity(intent);
                this.finish();
                break;
            default:
                flag =  super.onOptionsItemSelected(item);
        }

        return flag;
    }
}
