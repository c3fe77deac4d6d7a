/*
 * Click handler that reloads the captcha image in the plate-search captcha dialog.
 */
package ren.chegulu.app;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.util.StringUtil;

/**
 * 图片验证码Listener
 */
final class PlateSearchCaptchaRefreshListener implements View.OnClickListener {
    private final ImageView imageView;
    final MainActivity activity;
    
    PlateSearchCaptchaRefreshListener(MainActivity mainActivity, ImageView imageView) {
        super();
        this.activity = mainActivity;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        String verifyCodeUrl = "http://www.plate-server.example/mobile/verification";
        // A fresh StringUtil.randomCode(4) query makes each URL new, so the image loader requests
        // a new captcha instead of showing one it has cached under the same URL.
        verifyCodeUrl += "?" + StringUtil.randomCode(4);

        ImageLoader.getInstance().displayImage(verifyCodeUrl, imageView);
    }
}
