/*
 * Click handler for a region button: it copies the clicked view's text into the target text view,
 * then dismisses the popup. The clicked view must be a TextView.
 */
package ren.chegulu.app.util;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

final class ProvinceClickListener implements View.OnClickListener {

	private final TextView textView;

	private final PopupWindow popupWindow;

	ProvinceClickListener(TextView textView, PopupWindow popupWindow) {
		this.textView = textView;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		TextView view = (TextView) v;
		textView.setText(view.getText());
		popupWindow.dismiss();
	}

}
