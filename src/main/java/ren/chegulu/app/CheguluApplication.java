/*
 * Sets up the shared image loader once per process, before any activity runs. It uses a downloader
 * that carries the session cookie, so images from the server load within the user's session.
 */
package ren.chegulu.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ren.chegulu.app.util.CookieImageDownloader;

/**
 * 初始化图片加载器：验证码和服务端照片带上会话 Cookie
 */
public class CheguluApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Memory and disk caching are both off, so each displayImage call downloads again rather
		// than reusing an earlier copy.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(false).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new CookieImageDownloader(this))
				.defaultDisplayImageOptions(options)
				.build();
		// After init here, any screen can call ImageLoader.getInstance().displayImage with this
		// configuration.
		ImageLoader.getInstance().init(config);
	}
}
