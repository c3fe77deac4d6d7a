/*
 * Closes a ModifyPasswordActivity dialog even when its mShowing flag was cleared earlier to keep
 * it open.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class ForceDismissListener implements DialogInterface.OnClickListener {
	final ModifyPasswordActivity activity;

	ForceDismissListener(ModifyPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The field is read from the dialog class's superclass. Any reflection failure is
			// swallowed, and dismiss() still runs.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 设置mShowing值，欺骗dialog
			field.set(dialog, true);
		} catch (Exception e) {

		}

		dialog.dismiss();
	}
}
