/*
 * Cancel handler for the captcha dialog that closes it even when an earlier click had held it
 * open.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * 图片验证码Listener
 */
final class CaptchaCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
    CaptchaCancelListener(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    /**
     * 取消时返回
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Sets the mShowing field declared in the dialog's superclass back to true so the
            // dismiss below really closes the dialog. Any reflection error is ignored and dismiss
            // still runs.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
        }
        dialog.dismiss(); 
    }
}
