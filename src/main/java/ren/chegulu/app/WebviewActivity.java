/*
 * Shows the page named by the URL extra in a WebView with JavaScript enabled, with
 * WebviewChromeClient attached. Up navigation goes to the activity named in PARENT_CLASS when that
 * class can be found.
 */
package ren.chegulu.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

public class WebviewActivity extends ActionBarActivity {
	private WebView webView;
	ProgressBar progressBar;

	@Override
	public final Intent getSupportParentActivityIntent() {
		// A PARENT_CLASS that names no loadable class falls back to the superclass's parent
		// intent.
		String parentCls = super.getIntent().getStringExtra("PARENT_CLASS");

		if (parentCls != null) {
			try {
				return new Intent(this, Class.forName(parentCls));
			} catch (ClassNotFoundException e) {
			}
		}

		return super.getSupportParentActivityIntent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_webview);

		Toolbar tlbTitle = (Toolbar) super.findViewById(R.id.toolbar);
		super.setSupportActionBar(tlbTitle);
		super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String url = super.getIntent().getStringExtra("URL");
		// Without a URL it returns before the views are looked up, so webView stays null and
		// nothing is loaded.
		if (url == null || "".equals(url)) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			return;
		}

		this.webView = (WebView) super.findViewById(R.id.webview);
		// progressBar is assigned before the chrome client is created with this activity.
		this.progressBar = (ProgressBar) super.findViewById(R.id.webviewProgress);

		this.webView.getSettings().setJavaScriptEnabled(true);

		this.webView.setWebChromeClient(new WebviewChromeClient(this));
		this.webView.loadUrl(url);
	}
}
