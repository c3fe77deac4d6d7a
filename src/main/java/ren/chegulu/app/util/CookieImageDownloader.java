/*
 * Image downloader for the image-loading library that opens each HTTP connection itself so it can
 * attach the app's server session as a JSESSIONID cookie. Timeouts come from the base downloader's
 * settings.
 */
package ren.chegulu.app.util;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ren.chegulu.app.helper.ServerApi;

public final class CookieImageDownloader extends BaseImageDownloader {

    public CookieImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // Percent-encodes characters outside this set but leaves URL delimiters and '%' alone, so
        // existing escapes and the URL's structure survive.
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection connection = (HttpURLConnection) new URL(encodedUrl)
                .openConnection();
        connection.setConnectTimeout(this.connectTimeout);
        connection.setReadTimeout(this.readTimeout);
        String sessionId = new ServerApi(this.context).getSessionId();
        // With no session the request goes out without any cookie.
        if(sessionId != null) {
            connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
        }
        return connection;
    }
}
