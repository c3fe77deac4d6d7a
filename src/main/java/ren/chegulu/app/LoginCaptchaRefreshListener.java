package ren.chegulu.app;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.util.StringUtil;

/**
 * 换一张登录验证码
 */
final class LoginCaptchaRefreshListener implements View.OnClickListener {

	LoginCaptchaRefreshListener(LoginActivity activity, ImageView captchaView) {
		this.activity = activity;
		this.captchaView = captchaView;
	}

	@Override
	public final void onClick(View v) {
		String url = "http://www.server.example/mobile/verification?" + StringUtil.randomString(4);
		ImageLoader.getInstance().displayImage(url, captchaView);
	}

	private final ImageView captchaView;
	final LoginActivity activity;

}
