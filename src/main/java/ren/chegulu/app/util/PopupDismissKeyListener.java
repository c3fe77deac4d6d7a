/*
 * Key listener that dismisses its popup on the back key and returns false, so the key event still
 * reaches other handlers.
 */
package ren.chegulu.app.util;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissKeyListener implements View.OnKeyListener {
	private final PopupWindow mPopupWindow;

	PopupDismissKeyListener(PopupWindow popupWindow) {
		mPopupWindow = popupWindow;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			mPopupWindow.dismiss();
		return false;
	}
}
