/*
 * Called by the WebView as loading advances. Each call sets both the bar value and its visibility,
 * so a new load after completion shows the bar again.
 */
package ren.chegulu.app;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载进度：加载中显示进度条，完成后隐藏
 */
final class WebviewChromeClient extends WebChromeClient {
	final WebviewActivity activity;

	WebviewChromeClient(WebviewActivity webviewActivity) {
		super();
		activity = webviewActivity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
