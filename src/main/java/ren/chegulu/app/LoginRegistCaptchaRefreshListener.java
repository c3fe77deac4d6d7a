/*
 * Click handler that reloads a captcha image into the given ImageView through Universal Image
 * Loader.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.util.StringUtil;

final class LoginRegistCaptchaRefreshListener implements View.OnClickListener {

	LoginRegistCaptchaRefreshListener(Activity activity, ImageView captchaView) {
		this.captchaView = captchaView;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The random 4-character query makes each click a new URL, so an image cached under an
		// earlier URL is not shown again.
		String url = "http://www.service.example/mobile/verification?" + StringUtil.randomString(4);
		ImageLoader.getInstance().displayImage(url, captchaView);
	}

	private final ImageView captchaView;
	final Activity activity;

}
