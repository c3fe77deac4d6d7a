/*
 * Button handler that sets the private mShowing flag back to true and then dismisses, so a dialog
 * held open by RegistCaptchaConfirmListener still closes; reflection errors are ignored.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class RegistDialogDismissListener implements DialogInterface.OnClickListener {

	RegistDialogDismissListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true); // 此为允许访问私有属性
			// 将mShowing变量设为true，使dismiss()能关闭对话框
			field.set(dialog, true);
		} catch (Exception e) {
		}
		dialog.dismiss();
	}

	final RegistActivity activity;

}
