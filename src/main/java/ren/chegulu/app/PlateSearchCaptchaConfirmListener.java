/*
 * Confirm-button handler for the plate-search captcha dialog. It either keeps the dialog open with
 * a hint, or stores the typed code and starts a new PlateSearchTask. It shares searchCaptcha and
 * searchTask with MainActivity. The dialog's mShowing field decides whether the dismiss that
 * follows a button click actually closes it.
 */
package ren.chegulu.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import ren.chegulu.app.util.StringUtil;

/**
 * 图片验证码Listener
 */
final class PlateSearchCaptchaConfirmListener implements DialogInterface.OnClickListener {
    private final EditText inputView;
    private final TextView messageView;
    final MainActivity activity;
    
    PlateSearchCaptchaConfirmListener(MainActivity mainActivity, EditText inputView, TextView messageView) {
        super();
        this.activity = mainActivity;
        this.inputView = inputView;
        this.messageView = messageView;
    }

    /**
     * 确认验证码后执行查找；未填写时保持对话框并提示
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // valueOrDefault turns a null text into an empty string, so the length check below does
        // not throw.
        String value = StringUtil.valueOrDefault(this.inputView.getText().toString(), "");

        if (value.length() == 0) {
            try {
                // With mShowing false, the dismiss that the dialog runs after a button click does
                // nothing, so the dialog stays up to show the hint.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
            } catch (Exception e) {
            }
            String emptyText = this.activity.getApplication().getResources()
                    .getString(R.string.user_regist_valid_verifycode);
            this.messageView.setText(emptyText);
            this.messageView.setVisibility(View.VISIBLE);
        } else {
            //验证码填写后执行
            try {
                // Resets mShowing to true, in case an earlier empty attempt cleared it, so the
                // dismiss below closes the dialog.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);
            } catch (Exception e) {
            }
            //添加验证码
            this.activity.searchCaptcha = value;
            //初始化并执行任务
            this.activity.searchTask = new PlateSearchTask(this.activity);
            // searchCaptcha must be set before the task starts, because doInBackground sends it. The
            // task clears it again in onPostExecute.
            this.activity.searchTask.execute(new String[] {});
            dialog.dismiss();
        }
    }
}
