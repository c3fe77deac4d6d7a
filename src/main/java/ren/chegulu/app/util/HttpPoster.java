/*
 * Sends a UTF-8 POST body over HTTP or HTTPS and wraps the outcome in an android.os.Message for a
 * handler. what is 1000 with the response body as obj on HTTP 200. It is 9000 on any other status
 * and 9001 on an exception, both with a fixed error text. Every public method funnels into one of
 * two request routines. postDecoded runs the body through StringUtil.decode with fixed 20 second
 * timeouts; postWithSessionTimeout returns it as read, using the caller's timeout.
 */
package ren.chegulu.app.util;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class HttpPoster {
	
	/**
	 * Shared hostname verifier that defers to the platform default verifier.
	 */
	public static final HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();
	
	/**
	 * Plain POST whose response is run through StringUtil.decode, with no session cookie and 20
	 * second timeouts.
	 */
	public static Message post(String urlPath,String param)
	{
		return postDecoded(urlPath,param,null,20);
	}
	public static Message postWithSession(String urlPath,String param,String jsessionid)
	{
		return postWithSessionTimeout(urlPath, param, jsessionid, 20);
	}
	
	
	/**
	 * timeout is in seconds and is multiplied by 1000 for both the connect and the read limit,
	 * e.g. 20 gives 20000 ms each. The response body is returned without decoding.
	 */
	public static Message postWithSessionTimeout(String urlPath,String param,String jsessionid,int timeout)
	{
		InputStream inputStream = null;
		Message msg = new Message();
		HttpURLConnection con = null;
		try{
			URL url = new URL(urlPath);
			if(url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")){
				// This is a process-wide system property, so the setting is not scoped to this one
				// request.
				System.setProperty("http.keepAlive", "false");
				con = (HttpsURLConnection) url.openConnection();
			}
			else{
				con = (HttpURLConnection)url.openConnection(); 
			}
			con.setDoInput(true); 
			con.setDoOutput(true); 
			con.setRequestMethod("POST"); 
			con.setConnectTimeout(timeout*1000);  
			con.setReadTimeout(timeout*1000);  
			// A null jsessionid sends no Cookie header; otherwise the request joins the server
			// session named by JSESSIONID.
			if(jsessionid != null) con.setRequestProperty("Cookie", "JSESSIONID="+jsessionid);
			// The body must be fully written and closed before getResponseCode, which sends the
			// request; after that the output stream can no longer be written.
			con.getOutputStream().write(param.getBytes("UTF-8"));
			con.getOutputStream().flush();  
			con.getOutputStream().close(); 
			// Only HTTP 200 counts as success; any other code, including 201 or 204, goes to the
			// 9000 branch.
			int responseCode = con.getResponseCode();
			if(responseCode==HttpURLConnection.HTTP_OK){
				inputStream = con.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				// Copies the body in 1 KB chunks until read returns -1 at the end of the stream.
				while((count = inputStream.read(buffer))!=-1){
					bos.write(buffer, 0, count);
				}
				bos.close();
				// toString uses the platform default charset, which on Android is UTF-8.
				param = bos.toString();
				msg.what = 1000;
				msg.obj = param;
			}else{
				msg.what = 9000;
				msg.obj = "Unable to connect server...";
			}
		}catch(Exception e){
			param = "-"+e.getMessage();
			msg.what = 9001;
			msg.obj = "Unable to connect server...";
		} finally {
			// Cleanup errors are swallowed so that the Message built above is still returned.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException ioe) {
			}
		}
		return msg;
        
    }

	/**
	 * Same as postWithSession with no cookie: the body is returned undecoded, with 20 second
	 * timeouts.
	 */
	public static Message postRaw(String urlPath,String params) {
		return postWithSession(urlPath,params,null);
	}
	private static Message postDecoded(String urlPath,String param,String jsessionid,int timeout)
	{
		InputStream inputStream = null;
		Message msg = new Message();
		HttpURLConnection con = null;
		try{
			URL url = new URL(urlPath);
			if(url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")){
				System.setProperty("http.keepAlive", "false");
				con = (HttpsURLConnection) url.openConnection();
			}
			else{
				con = (HttpURLConnection)url.openConnection(); 
			}
			con.setDoInput(true); 
			con.setDoOutput(true); 
			con.setRequestMethod("POST"); 
			con.setConnectTimeout(20*1000);  
			con.setReadTimeout(20*1000);  
			if(jsessionid != null) con.setRequestProperty("Cookie", "JSESSIONID="+jsessionid);
			con.getOutputStream().write(param.getBytes("UTF-8"));
			con.getOutputStream().flush();  
			con.getOutputStream().close(); 
			int responseCode = con.getResponseCode();
			if(responseCode==HttpURLConnection.HTTP_OK){
				inputStream = con.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				while((count = inputStream.read(buffer))!=-1){
					bos.write(buffer, 0, count);
				}
				bos.close();
				// Only this routine decodes the response before storing it in msg.obj.
				param = StringUtil.decode(bos.toString());
				msg.what = 1000;
				msg.obj = param;
			}else{
				msg.what = 9000;
				msg.obj = "Unable to connect server...";
			}
		}catch(Exception e){
			param = "-"+e.getMessage();
			msg.what = 9001;
			msg.obj = "Unable to connect server...";
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException ioe) {
			}
		}
		return msg;
     }
}
