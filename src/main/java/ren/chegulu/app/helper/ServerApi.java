/*
 * Connects the app to its server for device registration, push-channel binding, sign-up and
 * sign-in, plate search and reporting, user messages and upgrades. It also keeps photo drafts in a
 * local SQLite table named draft. Most remote calls follow the same path: make sure a DES key is
 * stored (calling registClient first if it is not), turn a request object into JSON with Gson, and
 * encrypt and URL-encode it into a form body next to the installation uuid. The body is posted
 * through HttpPoster, usually with the session id. The reply is decrypted and parsed, and the
 * outcome is mapped to an android.os.Message: what 1000 for success, 1001 when an image captcha is
 * required, 9002 when decryption yields null, and 9999 from buildErrorMessage for server-side
 * failures. The key and session id are cached in fields and persisted in UserSession, so calls on
 * one instance share them.
 */
package ren.chegulu.app.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ren.chegulu.app.Constant;
import ren.chegulu.app.R;
import ren.chegulu.app.entity.BaiduChannel;
import ren.chegulu.app.entity.BaiduGeoLocation;
import ren.chegulu.app.entity.BlockUser;
import ren.chegulu.app.entity.ConsumeLog;
import ren.chegulu.app.entity.Device;
import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.entity.Plate;
import ren.chegulu.app.entity.PlatePhoto;
import ren.chegulu.app.entity.PlateUserReport;
import ren.chegulu.app.entity.User;
import ren.chegulu.app.entity.UserMessage;
import ren.chegulu.app.entity.UserPlateApply;
import ren.chegulu.app.result.BaseResult;
import ren.chegulu.app.result.PlateResult;
import ren.chegulu.app.result.RegistClientResult;
import ren.chegulu.app.result.UserMessageResult;
import ren.chegulu.app.result.UserResult;
import ren.chegulu.app.util.StringUtil;
import ren.chegulu.app.util.DesCipher;
import ren.chegulu.app.util.DateUtil;
import ren.chegulu.app.util.HttpPoster;
import ren.chegulu.app.util.ImageUtils;
import ren.chegulu.app.util.InstallationIdProvider;

/**
 * 服务器端接口
 */
public final class ServerApi {
	//上下文
	private Context context;
	
	//服务端私钥
	private String desKey;
	
	//用户会话
	private String sessionId;
	
	//用户UUID
	private String userUUID = null;
	
	/**
	 * Reads the stored key and session id once. Later changes in UserSession are only seen where a
	 * method re-reads them, as signIn, uploadPlate and sendMoveCarNotification do. userUUID stays
	 * null when no user is logged in.
	 */
	public ServerApi(Context context) {
		this.context = context;
		this.desKey = getDesKey();
		this.sessionId = getSessionId();
		
		if(UserSession.getInstance(context).getUser() != null) {
			this.userUUID = UserSession.getInstance(context).getUser().getUserUUID();
		}
	}

	/**
	 * 注册设备
	 */
	public Message registClient() {
		Message msg = null;

		// Checks the persisted key, not the field. An already registered device gets a bare
		// what=1000 message with no obj and no network round trip.
		if(getDesKey() != null) {
			//已经注册过设备
			msg = Message.obtain(null, 1000);
			
			return msg;
		}
		
		//设备唯一标识
		final String uuid = InstallationIdProvider.getInstallationId(context);
		
		//构建设备的唯一标识
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Both identifiers come straight from TelephonyManager and are sent as returned. This call
		// needs the phone-state permission to succeed.
		String imei = tm.getDeviceId();
		String phoneNo = tm.getLine1Number();
		String model = android.os.Build.MODEL;
		int sdk = android.os.Build.VERSION.SDK_INT;
		String release = android.os.Build.VERSION.RELEASE; // 设备系统版本号
		// Takes the country part of the current locale (for example "CN" for zh_CN), and that
		// value is what goes into the language field.
		String language = context.getResources().getConfiguration().locale.getCountry();
		
		//向服务端请求授权
		Device device = new Device();
		device.setImei(imei);
		device.setPhoneNo(phoneNo);

		device.setModel(model);
		device.setSdk(sdk);
		device.setRelease(release);
		device.setLanguage(language);
		
		device.setUuid(uuid);
		
		// A failure to read the package version is swallowed, so the device is still registered
		// with the version code left at its default.
		try{
			device.setVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		}catch(Exception e) {}
		
		Gson gson = new Gson();
		
		String jsonValue = gson.toJson(device);
		
		// No key exists yet at this point, so the registration payload cannot be DES-encrypted. It
		// is passed through StringUtil.encodeForTransport and URL-encoded instead.
		String params =new StringBuffer("").
				         append("req=" + URLEncoder.encode(StringUtil.encodeForTransport(jsonValue))).
				         toString();
		
		// Posted without a session, because registration happens before any login.
		msg = HttpPoster.post("http://www.server.example/mobile/registclient", params);
		// On transport success obj holds the raw reply text. Here it is parsed directly, without
		// decryption, since the key is what this reply delivers.
		if(msg.what == 1000) {//服务器已经授权
			RegistClientResult rcr = gson.fromJson((String) msg.obj, RegistClientResult.class);
			// If the server reports success but sends no key, nothing is stored and the raw
			// HttpPoster message (what 1000, obj the reply text) is returned as is.
			if(rcr.isResult()) {
				//保存私钥
				String _desKey = rcr.getDesKey();
				if(_desKey != null) {
					// Stores the key in UserSession for later instances and in the field for this
					// one. Every encrypted call depends on this value.
					UserSession.getInstance(context).saveString(Constant.DES_KEY, _desKey);
					this.desKey = _desKey;
				}
			}else{
				//服务端内部错误
				msg = buildErrorMessage(rcr);
			}
		}
		
		// Any non-1000 transport result from HttpPoster is handed back unchanged, so callers see
		// the poster's own error code.
		return msg;
	}
	
	/**
	 * 注册百度云的接收渠道
	 * @param baiduChannel
	 * @return
	 */
	public Message registBaiduChannel(BaiduChannel baiduChannel) {
		// Registers the push channel with the server so the server can reach this device.
		Message msg = null;
		
		// This lazy registration guard recurs in every remote call. If it fails, the registration
		// message is returned and the request is never sent.
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		//保存百度云推送相关信息
		UserSession.getInstance(context).saveString("BAIDU_CHANNELID", baiduChannel.getChannelId());
		// The channel and push user ids are saved before the request, so they stay stored even if
		// the server call fails. signIn later reads them back under the same keys.
		UserSession.getInstance(context).saveString("BAIDU_USERID", baiduChannel.getBaiduUserId());
		
        //设备唯一标识
        String uuid = InstallationIdProvider.getInstallationId(context);
        
        //设备标识和用户会话
        baiduChannel.setUuid(uuid);
        // sessionId is null when no user is logged in. The channel is then bound to the device
        // uuid only.
        baiduChannel.setSessionId(sessionId);
        
        try{
        	baiduChannel.setCheguluVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        }catch(Exception e) {}

		Gson gson = new Gson();
	    String json = gson.toJson(baiduChannel);

	    // The body has the form uuid=<installation id>&req=<URL-encoded DES ciphertext of the
	    // JSON>. The server needs the uuid to pick the device's key.
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + uuid).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/registbaiduchannel", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				BaseResult result = gson.fromJson(jsonValue, BaseResult.class);
				if(result.isResult()) {
					msg = Message.obtain(null, 1000);
				}else{
					//错误消息
					msg = buildErrorMessage(result);
				}
			}else{
				// The other encrypted calls below share this 9002 branch: a fresh message whose
				// obj is the localized decryption-error text.
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}

	/**
	 * 注册用户
	 * @param user
	 * @return
	 */
	public Message signUp(User user) {
		// Sends the whole User object, so any field the caller set ends up in the encrypted JSON.
		Message msg = null;
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}
		
		Gson gson = new Gson();
	    String json = gson.toJson(user);	
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		// postRaw sends no session id, which fits a call made before any login.
		msg = HttpPoster.postRaw("http://www.server.example/mobile/signup", dataBuf.toString());
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserResult ur = gson.fromJson(jsonValue, UserResult.class);
				if(ur.isResult()) {
					// A successful sign-up only returns what=1000; the returned user data is not
					// stored, so the user still has to sign in.
					msg = Message.obtain(null, 1000);
				}else{
					//错误消息
					msg = buildErrorMessage(ur);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * Asks the server to send a verification code for the user id. When the server demands an
	 * image captcha, the reply switches to 1001.
	 */
	public Message sendVerifyCode(User user) {
		Message msg = null;
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}
		
		// Only userId and captcha are copied into a new User, so no other field of the caller's
		// object is sent.
		User u = new User();
		u.setUserId(user.getUserId());
		
		u.setCaptcha(user.getCaptcha());

		Gson gson = new Gson();
	    String json = gson.toJson(u);	
	    
	    StringBuffer dataBuf = new StringBuffer("");
	    
	    String uuid = InstallationIdProvider.getInstallationId(context);
	    
	    // Encryption failures are caught here and turned into 9002 before any network call. Most
	    // other methods let such exceptions propagate.
	    try {
		    dataBuf.append("uuid=" + uuid);
		    dataBuf.append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));
	    }catch(Exception e) {
	    	msg = Message.obtain(null, 9002);
	    	msg.obj = context.getResources().getString(R.string.des_error);
	    	return msg;
	    }
	    
		msg = HttpPoster.postWithSession("http://www.server.example/mobile/sendverifycode", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserResult ur = gson.fromJson(jsonValue, UserResult.class);
				if(ur.isResult()) {
					msg = Message.obtain(null, 1000);
				}else if(ur.isNeedVerifyImage()) {
					//需要进行图片验证
					UserSession.getInstance(context).saveSession(ur.getSessionId());
					
					//错误消息
					msg = buildErrorMessage(ur);
					
					// Keeps the joined error text and the logout flag from buildErrorMessage, but
					// retags the message as 1001 so the caller can show the captcha image.
					msg.what = 1001;
				}else{
					//错误消息
					msg = buildErrorMessage(ur);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * Same flow as sendVerifyCode against the password-change endpoint, including the 1001 captcha
	 * branch and the early 9002 on encryption failure.
	 */
	public Message sendModifyPasswordVerifyCode(User user) {
		Message msg = null;
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}
		
		User u = new User();
		u.setUserId(user.getUserId());
		
		u.setCaptcha(user.getCaptcha());

		Gson gson = new Gson();
	    String json = gson.toJson(u);	
	    
	    StringBuffer dataBuf = new StringBuffer("");
	    
	    String uuid = InstallationIdProvider.getInstallationId(context);
	    
	    try {
		    dataBuf.append("uuid=" + uuid);
		    dataBuf.append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));
	    }catch(Exception e) {
	    	msg = Message.obtain(null, 9002);
	    	msg.obj = context.getResources().getString(R.string.des_error);
	    	return msg;
	    }
	    
		msg = HttpPoster.postWithSession("http://www.server.example/mobile/sendmodifypasswdverifycode", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserResult ur = gson.fromJson(jsonValue, UserResult.class);
				if(ur.isResult()) {
					msg = Message.obtain(null, 1000);
				}else if(ur.isNeedVerifyImage()) {
					//需要进行图片验证
					UserSession.getInstance(context).saveSession(ur.getSessionId());
					
					//错误消息
					msg = buildErrorMessage(ur);
					
					msg.what = 1001;
				}else{
					//错误消息
					msg = buildErrorMessage(ur);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	
	/**
	 * 用户登录
	 * @param user
	 * @return
	 */
	public Message signIn(User user) {
		// On success the login is persisted and this instance switches to the new session. On a
		// captcha demand the reply is 1001, as in sendVerifyCode.
		Message msg = null;
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}
		
		//百度云channel_id和userId
		String channelId = UserSession.getInstance(context).getString("BAIDU_CHANNELID");
		String baiduUserId = UserSession.getInstance(context).getString("BAIDU_USERID");
		
		user.setBaiduPushChannelId(channelId);
		user.setBaiduPushUserId(baiduUserId);
		// The device type is set to the constant 3 on every sign-in from this client.
		user.setDeviceType(3);

		Gson gson = new Gson();
	    String json = gson.toJson(user);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/signin", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserResult ur = gson.fromJson(jsonValue, UserResult.class);

				if(ur.isResult()) {
					// saveLogin stores the returned user data and session. The next line then
					// re-reads the session so later calls on this instance carry it.
					UserSession.getInstance(context).saveLogin(ur);
					sessionId = getSessionId();//更新sessionId
					
					msg = Message.obtain(null, 1000);
				}else if(ur.isNeedVerifyImage()) {
					//需要验证码的情形下保存session以便验证码校验
					UserSession.getInstance(context).saveSession(ur.getSessionId());
					
					//错误消息
					msg = buildErrorMessage(ur);
					
					msg.what = 1001;
				}else{
					//错误消息
					msg = buildErrorMessage(ur);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 修改密码
	 * @param user
	 * @return
	 */
	public Message modifyPassword(User user) {
		// Sends the full User object without a session; the server has to identify the account
		// from the payload itself.
		Message msg = null;
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		Gson gson = new Gson();
	    String json = gson.toJson(user);
		
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postRaw("http://www.server.example/mobile/modifypassword", dataBuf.toString());
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserResult ur = gson.fromJson(jsonValue, UserResult.class);
				
				if(ur.isResult()) {
					msg = Message.obtain(null, 1000);
				}else{
					//错误消息
					msg = buildErrorMessage(ur);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}

		return msg;
	}
	
	/**
	 * 获取车牌照片列表
	 * @param start
	 * @param count
	 * @return
	 */
	public Message listPlatePhotos(int start, int count) {
		// The message obtained here is replaced on every path (by registClient or by the post), so
		// its initial value never reaches the caller.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		PlatePhoto pp = new PlatePhoto();
		// The caller's start value is sent as the page number and count as the row count,
		// unchanged.
		pp.setPage(start);
		pp.setRows(count);

		Gson gson = new Gson();
	    String json = gson.toJson(pp);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/listplatephoto", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				PlateResult pr = gson.fromJson(jsonValue, PlateResult.class);
				// A logout flag clears the stored login but does not stop processing. The result
				// is still checked, so a reply can both log the user out and return data.
				if(pr.isLogout()) {
					//登出
					UserSession.getInstance(context).clear();
				}
				
				if(pr.isResult()) {
					// On success the parsed PlateResult travels to the caller as obj.
					msg = Message.obtain(null, 1000, pr);
				}else{
					//错误消息
					msg = buildErrorMessage(pr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 查询车牌
	 * @param plateNo 车牌号
	 * @param captcha 验证码，当需要时才设定
	 * @return
	 */
	public Message searchPlate(String plateNo, String captcha) {
		// Searches for a plate by number. The captcha is null unless an earlier call returned
		// 1001.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}
		
		// Uses one local copy of the key for encryption and decryption, so both steps within this
		// call use the same value.
		String _desKey = desKey;

		Plate p = new Plate();
		p.setPlateNo(plateNo);
		p.setCaptcha(captcha);

		Gson gson = new Gson();
	    String json = gson.toJson(p);	
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, _desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/searchplate", dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, _desKey);
			if(jsonValue != null) {
				PlateResult pr = gson.fromJson(jsonValue, PlateResult.class);
				if(pr.isResult()) {
					msg = Message.obtain(null, 1000, pr);
				}else if(pr.isNeedVerifyImage()){
					//需要验证码的情形下保存session以便验证码校验
					UserSession.getInstance(context).saveSession(pr.getSessionId());
					
					//错误消息
					msg = buildErrorMessage(pr);
					
					msg.what = 1001;
				}else{
					//错误消息
					msg = buildErrorMessage(pr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}

		return msg;
	}
	
	/**
	 * 搜索车辆位置
	 * @param plateUUID
	 * @param start
	 * @param count
	 * @return
	 */
	public Message searchPlateLocation(String plateUUID, int start, int count) {
		// Pages through the recorded locations of one plate, found by its UUID. A logout flag in
		// the reply clears the stored login as in listPlatePhotos.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}
		
		Plate p = new Plate();
		p.setPlateUUID(plateUUID);
		p.setPage(start);
		p.setRows(count);

		Gson gson = new Gson();
	    String json = gson.toJson(p);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/searchplatelocation", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				PlateResult pr = gson.fromJson(jsonValue, PlateResult.class);
				if(pr.isLogout()) {
					//登出
					UserSession.getInstance(context).clear();
				}
				
				if(pr.isResult()) {
					msg = Message.obtain(null, 1000, pr);
				}else{
					//错误消息
					msg = buildErrorMessage(pr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 获取车牌申请列表
	 * @return
	 */
	public Message listPlateApplies() {
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		Gson gson = new Gson();
	    
	    // This request carries no req parameter; only the uuid and the session cookie tell the
	    // server whose applications to return.
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/listplateapply", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				PlateResult pr = gson.fromJson(jsonValue, PlateResult.class);
				if(pr.isLogout()) {
					//登出
					UserSession.getInstance(context).clear();
				}
				
				if(pr.isResult()) {
					// The PlateResult is attached as obj after obtaining the 1000 message, which
					// gives the same result as passing it to obtain.
					msg = Message.obtain(null, 1000);
					msg.obj = pr;
				}else{
					//错误消息
					msg = buildErrorMessage(pr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}

		return msg;
	}
	
	/**
	 * 提交用户对车牌的报告
	 * @param userReport
	 * @return
	 */
	public Message insertPlateUserReport(PlateUserReport userReport) {
		Message msg = null;
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

	    //设备唯一标识
	    String uuid = InstallationIdProvider.getInstallationId(context);
		
		Gson gson = new Gson();
	    String json = gson.toJson(userReport);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + uuid).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/insertplateuserreport", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				BaseResult result = gson.fromJson(jsonValue, BaseResult.class);
				if(result.isResult()) {
					// On success this keeps the transport message (what 1000) and swaps its obj,
					// the raw ciphertext, for the parsed BaseResult.
					msg.obj = result;
				}else{
					//错误消息
					msg = buildErrorMessage(result);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 删除车牌上报记录
	 * @param uplApply
	 * @return
	 */
	public Message deleteUserPlateApply(UserPlateApply uplApply) {
		// Deletes one of the user's plate applications on the server and returns the PlateResult
		// on success.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		Gson gson = new Gson();
	    String json = gson.toJson(uplApply);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/deleteuserplateapply", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				PlateResult pr = gson.fromJson(jsonValue, PlateResult.class);
				if(pr.isResult()) {
					msg = Message.obtain(null, 1000);
					msg.obj = pr;
				}else{
					//错误消息
					msg = buildErrorMessage(pr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 获取消费记录
	 * @param start
	 * @param count
	 * @return
	 */
	public Message listConsumeLogs(int start, int count) {
		// Requests one page of consumption records, with start and count sent as page and rows.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		ConsumeLog cl = new ConsumeLog();
		cl.setPage(start);
		cl.setRows(count);

		Gson gson = new Gson();
	    String json = gson.toJson(cl);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/listconsumelog", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				PlateResult pr = gson.fromJson(jsonValue, PlateResult.class);
				if(pr.isLogout()) {
					//登出
					UserSession.getInstance(context).clear();
				}
				
				if(pr.isResult()) {
					msg = Message.obtain(null, 1000, pr);
				}else{
					//错误消息
					msg = buildErrorMessage(pr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 获取我的消息
	 * @param start
	 * @param count
	 * @return
	 */
	public Message listMyMessages(int start, int count) {
		// The reply is parsed as UserMessageResult, not PlateResult, and a logout flag clears the
		// stored login before the result check.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		UserMessage um = new UserMessage();
		um.setPage(start);
		um.setRows(count);

		Gson gson = new Gson();
	    String json = gson.toJson(um);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/listmymessage", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserMessageResult umr = gson.fromJson(jsonValue, UserMessageResult.class);
				if(umr.isLogout()) {
					//登出
					UserSession.getInstance(context).clear();
				}
				
				if(umr.isResult()) {
					msg = Message.obtain(null, 1000, umr);
				}else{
					//错误消息
					msg = buildErrorMessage(umr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 删除用户消息
	 * @param userMessage
	 * @return
	 */
	public Message deleteUserMessage(UserMessage userMessage) {
		// Deletes a message on the server; the whole UserMessage object is serialized, so the
		// server picks the target from its fields.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		Gson gson = new Gson();
	    String json = gson.toJson(userMessage);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/deleteusermessage", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserMessageResult mr = gson.fromJson(jsonValue, UserMessageResult.class);
				if(mr.isLogout()) {
					//登出
					UserSession.getInstance(context).clear();
				}
				
				if(mr.isResult()) {
					msg = Message.obtain(null, 1000, mr);
				}else{
					//错误消息
					msg = buildErrorMessage(mr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}

	/**
	 * 更新用户消息的回复
	 * @param userMessage
	 * @return
	 */
	public Message updateUserMessageResponse(UserMessage userMessage) {
		// Sends the reply text for a message, carried inside the serialized UserMessage, and
		// returns the updated UserMessageResult.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		Gson gson = new Gson();
	    String json = gson.toJson(userMessage);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/updateusermessagereponse", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserMessageResult mr = gson.fromJson(jsonValue, UserMessageResult.class);
				if(mr.isLogout()) {
					//登出
					UserSession.getInstance(context).clear();
				}
				
				if(mr.isResult()) {
					msg = Message.obtain(null, 1000, mr);
				}else{
					//错误消息
					msg = buildErrorMessage(mr);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}

	/**
	 * 加入黑名单
	 * @param blockUser
	 * @return
	 */
	public Message addBlockUser(BlockUser blockUser) {
		// Adds a user to the block list and returns the parsed BaseResult as obj on success.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		Gson gson = new Gson();
	    String json = gson.toJson(blockUser);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/addblockuser", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				BaseResult br = gson.fromJson(jsonValue, BaseResult.class);
				if(br.isLogout()) {
					//登出
					UserSession.getInstance(context).clear();
				}
				
				if(br.isResult()) {
					msg = Message.obtain(null, 1000, br);
				}else{
					//错误消息
					msg = buildErrorMessage(br);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}	
	
	/**
	 * 提交上报车牌请求
	 * @param p
	 * @param fileName
	 * @return
	 */
	public Message submitUserPlateApply(UserPlateApply p, String fileName) {
		// Attaches a draft photo, as hex-encoded file data, to a plate application and sends both
		// in one encrypted request.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}

		//获取文件属性
		File file = context.getFileStreamPath(fileName);
		
		//获取草稿属性
		Photo photo = getDraft(fileName);
		
		//读取原始文件
		String jpegData = ImageUtils.readFileAsHex(file);
		
		// A missing draft row, unreadable file or empty data yields 9003. Unlike uploadPlate, no
		// error text is attached here.
		if(file == null || photo == null || jpegData == null || "".equals(jpegData)) {
			msg.what = 9003;
			
			return msg;
		}
		
		//车牌照片的二进制数据
		photo.setData(jpegData);

		//车牌图片
		p.setVehicleLicensePhoto(photo);

		Gson gson = new Gson();
	    String json = gson.toJson(p);	    
	    
	    StringBuffer dataBuf = new StringBuffer("").
	    		append("uuid=" + InstallationIdProvider.getInstallationId(context)).
	    		append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		msg = HttpPoster.postWithSession("http://www.server.example/mobile/userplateapply", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				BaseResult result = gson.fromJson(jsonValue, BaseResult.class);
				if(result.isResult()) {
					//删除草稿和文件
					deleteDraft(fileName);
					
					msg = Message.obtain(null, 1000);
				}else{
					//错误消息
					msg = buildErrorMessage(result);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 上报车辆到服务器
	 * @param p
	 * @return
	 */
	public Message uploadPlate(Photo p) {
		// Uploads a Photo the caller already holds. Only its file content is read from disk; the
		// draft table is not consulted.
		String fileName = p.getFileName();//文件名称

		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				// A failed registration here always gets the des_error text as obj, replacing
				// whatever text registClient returned.
				msg.obj = context.getResources().getString(R.string.des_error);
				return msg;
			}
		}

		//检查sessionId
		sessionId = getSessionId();
		if(sessionId == null) {
			msg.what = 9004;
			
			msg.obj = context.getResources().getString(R.string.user_login_first);
			
			return msg;
		}

		//获取草稿照片文件
		File file = context.getFileStreamPath(fileName);
		
		//读取原始文件
		String jpegData = ImageUtils.readFileAsHex(file);

		if(file == null || jpegData == null || "".equals(jpegData)) {
			msg.what = 9003;
			msg.obj = context.getResources().getString(R.string.viewphoto_load_img_error);

			return msg;
		}

		//设定jpg数据
		p.setData(jpegData);

		Gson gson = new Gson();
		String json = gson.toJson(p);
		StringBuffer dataBuf = new StringBuffer("").
				append("uuid=" + InstallationIdProvider.getInstallationId(context)).append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));

		// Passes 60 as the timeout argument, because the image upload is larger than the other
		// requests.
		msg = HttpPoster.postWithSessionTimeout("http://www.server.example/mobile/uploadplate", 
				dataBuf.toString(), sessionId, 60);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				BaseResult result = gson.fromJson(jsonValue, BaseResult.class);
				if(result.isResult()) {
					//删除草稿和文件
					deleteDraft(fileName);
					
					// Success only after the draft and its files are gone; a failed upload keeps
					// them.
					msg = Message.obtain(null, 1000);
				}else{
					msg = buildErrorMessage(result);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 发送挪车提示消息
	 * @return
	 */
	public Message sendMoveCarNotification(String fileName, int moveType) {
		// Sends a move-car notice built from a stored draft photo. The draft is deleted once the
		// server accepts it.
		Message msg = Message.obtain();

		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				msg.obj = context.getResources().getString(R.string.des_error);
				return msg;
			}
		}

		//检查sessionId
		sessionId = getSessionId();
		if(sessionId == null) {
			msg.what = 9004;
			
			msg.obj = context.getResources().getString(R.string.user_login_first);
			
			return msg;
		}
		
		// The draft row is looked up first; its stored file name, not the argument, then locates
		// the image file.
		Photo photo = getDraft(fileName);
		if(photo == null) {
			msg.what = 9003;
			msg.obj = context.getResources().getString(R.string.viewphoto_load_img_error);

			return msg;
		}
		
		File file = context.getFileStreamPath(photo.getFileName());
		String jpegData = ImageUtils.readFileAsHex(file);
		
		if(file == null || jpegData == null || "".equals(jpegData)) {
			msg.what = 9003;
			msg.obj = context.getResources().getString(R.string.viewphoto_load_img_error);

			return msg;
		}

		//照片的二进制数据
		photo.setData(jpegData);
		
		//填写挪车类型
		photo.setMemo("moveType:" + moveType);//照片文件备注信息

		Gson gson = new Gson();
		String json = gson.toJson(photo);
		
		StringBuffer dataBuf = new StringBuffer(""). 
				append("uuid=" + InstallationIdProvider.getInstallationId(context)).
				append("&req=" + URLEncoder.encode(DesCipher.encrypt(json, desKey)));
		
		msg = HttpPoster.postWithSessionTimeout("http://www.server.example/mobile/sendmovecarnotification", 
				dataBuf.toString(), sessionId, 60);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserMessageResult result = gson.fromJson(jsonValue, UserMessageResult.class);
				if(result.isResult()) {

					//删除草稿
					deleteDraft(photo.getFileName());

					// The UserMessageResult is returned as obj, after the draft and its files have
					// been removed.
					msg = Message.obtain(null, 1000, result);
				}else{
					msg = buildErrorMessage(result);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/** 查询草稿数 */
	public int countDrafts() {
		// Returns 0 both when the table is empty and when opening or querying the database fails,
		// because exceptions are swallowed.
		int counts = 0;
		
		DatabaseHelper dh = new DatabaseHelper(context);
	    SQLiteDatabase db = null;
		try{
			//打开数据库
			db = dh.getWritableDatabase();
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT COUNT(*) ");
			sql.append(" FROM ").append("draft").append(" ");
			
			String[] param = new String[]{};
			Cursor c = db.rawQuery(sql.toString(), param);
			
			// COUNT(*) yields exactly one row, so the loop body runs once.
			while(c.moveToNext()) {
				counts = c.getInt(0);
			}
	    	
	    	c.close();
			
		}catch(Exception e) {
		}finally{
			if(db != null) {
				db.close();
			}
		}
		
		return counts;
	}
	/** 查询草稿照片 */
	public List<Photo> listDrafts(int pageNo, int pageSize) {
		// Returns at most pageSize + 1 drafts, newest takeTime first. On any database error the
		// list holds whatever was read before the failure, possibly nothing.
		List<Photo> drafts = new ArrayList<Photo>();
		DatabaseHelper dh = new DatabaseHelper(context);
	    SQLiteDatabase db = null;
		try{
			//打开数据库
			db = dh.getWritableDatabase();
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT ");
			sql.append(" * ");
			sql.append(" FROM ").append("draft").append(" ");
			// takeTime is ordered as text, which matches time order only if every row uses the
			// same zero-padded date format.
			sql.append(" ORDER BY takeTime DESC ") ;//按照拍摄时间来排序
			// pageNo is 1-based and one row beyond the page is fetched. For pageNo 2 and pageSize
			// 10 this gives LIMIT 10, 11: rows 11 to 21, where the eleventh row tells the caller
			// that another page exists.
			sql.append(" LIMIT " + (pageNo-1)*pageSize + ", " + (pageSize + 1));
			
			String[] param = new String[]{};
			Cursor c = db.rawQuery(sql.toString(), param);
			
			while(c.moveToNext()) {
				Photo d = new Photo();
				d.setFileName(c.getString(c.getColumnIndex("fileName")));//图片文件名
				d.setFormat(c.getString(c.getColumnIndex("format")));//数据格式，取值为jpg, jpeg, gif, png等
				d.setSize(c.getLong(c.getColumnIndex("size")));//文件大小
				d.setLatitude(c.getString(c.getColumnIndex("latitude")));//参考纬度
				d.setLongitude(c.getString(c.getColumnIndex("longitude")));//参考经度
				d.setLocTime(c.getString(c.getColumnIndex("locTime")));//定位时间
				d.setLocType(c.getInt(c.getColumnIndex("locType")));//坐标类型
				d.setSpeed(c.getFloat(c.getColumnIndex("speed")));//车速
				d.setVerifySHA(c.getString(c.getColumnIndex("verifySHA")));//文件SHA-1摘要
				d.setTakeTime(c.getString(c.getColumnIndex("takeTime")));//拍摄时间
				d.setMemo(c.getString(c.getColumnIndex("memo")));//照片文件备注信息
				d.setTakeType(c.getInt(c.getColumnIndex("takeType")));//拍照类型
				d.setClientUserCheckPlateNo(c.getString(c.getColumnIndex("clientUserCheckPlateNo")));//客户端用户确认车牌
				d.setClientRecognizedPlateNo(c.getString(c.getColumnIndex("clientRecognizedPlateNo")));//客户端识别车牌
				d.setClientRecognizedRect(c.getString(c.getColumnIndex("clientRecognizedRect")));//客户端识别车牌的图像处理区域
				
				drafts.add(d);
			}
	    	
	    	c.close();
			
		}catch(Exception e) {
		}finally{
			if(db != null) {
				db.close();
			}
		}
		
		return drafts;
	}
	
	/** 删除草稿照片 */
	public Message deleteDraft(String fileName) {
		// Removes the draft row and both image files. It returns 1000 even when no row matched the
		// name, and 9999 only if an exception occurs.
		Message msg = Message.obtain();
		
		DatabaseHelper dh = new DatabaseHelper(context);
	    SQLiteDatabase db = null;
		try{
			//打开数据库
			db = dh.getWritableDatabase();
			
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM ").append("draft").append(" ");
			// The file name is bound as a parameter rather than concatenated into the SQL.
			sql.append("WHERE fileName=?");

			//创建语句
			SQLiteStatement stat = db.compileStatement(sql.toString());
			stat.bindString(1, fileName);//图片文件名
			stat.execute();
			stat.clearBindings(); 
			stat.close();
			sql.setLength(0);
			
			//删除文件
			File file = context.getFileStreamPath(fileName);
			// The return value of File.delete is ignored, so a file that is already missing does
			// not cause an error.
			if(file != null) {
				file.delete();
			}
			
			//删除压缩文件
			String s_fileName = "S_" + fileName;
			File s_file = context.getFileStreamPath(s_fileName);
			if(s_file != null) {
				s_file.delete();
			}
			
			msg.what = 1000;
		}catch(Exception e) {
			msg.what = 9999;
		}finally{
			if(db != null) {
				db.close();
			}
		}
		
		return msg;
	}
	
	/**
	 * 保存草稿
	 */
	public void saveDraft(Photo p) {
		// Inserts one draft row. Any failure, such as a null in a bound field, is swallowed and no
		// row is written, with nothing reported to the caller.
		DatabaseHelper dh = new DatabaseHelper(context);
	    SQLiteDatabase db = null;
		
		StringBuffer sql = new StringBuffer();
		// memo and clientUserCheckPlateNo are not inserted; the latter is filled in later by
		// updateDraftCheckPlateNo.
		sql.append("INSERT INTO draft(fileName, format, size, latitude, longitude, locTime, locType, speed, verifySHA, takeTime, takeType, clientRecognizedPlateNo, clientRecognizedRect)");
		sql.append("VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		try{
			//打开数据库
			db = dh.getWritableDatabase();
			
			//创建语句
			SQLiteStatement stat = db.compileStatement(sql.toString());
			stat.bindString(1, p.getFileName());//图片文件名
			stat.bindString(2, p.getFormat());//数据格式，取值为jpg, jpg, gif, png等
			stat.bindLong(3, p.getSize());//文件大小
			// Nullable values are replaced by "" because SQLiteStatement.bindString rejects null.
			// The unwrapped fields (fileName, format, verifySHA, takeTime) must therefore be
			// non-null, or the insert is silently skipped.
			stat.bindString(4, StringUtil.nullToDefault(p.getLatitude(), ""));//参考纬度
			stat.bindString(5, StringUtil.nullToDefault(p.getLongitude(), ""));//参考经度
			stat.bindString(6, StringUtil.nullToDefault(p.getLocTime(), ""));//定位时间
			stat.bindLong(7, p.getLocType());//坐标类型
			stat.bindDouble(8, p.getSpeed());//车速
			stat.bindString(9, p.getVerifySHA());//文件SHA-1摘要
			stat.bindString(10, p.getTakeTime());//拍摄时间
			stat.bindLong(11, p.getTakeType());//拍照类型
			stat.bindString(12, StringUtil.nullToDefault(p.getClientRecognizedPlateNo(), ""));//客户端识别车牌
			stat.bindString(13, StringUtil.nullToDefault(p.getClientRecognizedRect(), ""));//客户端识别车牌的图像处理区域
			stat.execute();
			stat.clearBindings(); 
			stat.close();
			sql.setLength(0);
		}catch(Exception e) {
		}finally{
			if(db != null) {
				db.close();;
			}
		}
	}
	
	/**
	 * 判断最近一次记录是否与当前距离在1公里以内，且时间相隔在30分钟以内
	 * @return
	 */
	public boolean hasRecentDraftNear(String plateNo, double latitude, double longitude) {
		// Every path below assigns isNear, so the initial true only lasts until the query result
		// is examined.
		boolean isNear = true;//默认是就近的，指同一车辆
		
		DatabaseHelper dh = new DatabaseHelper(context);
	    SQLiteDatabase db = null;
	    Cursor c = null;
		try{
			//打开数据库
			db = dh.getWritableDatabase();
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT ").append(" * ");
			sql.append(" FROM ").append("draft").append(" ");
			// A draft counts for the plate if either the user-confirmed or the recognized number
			// matches, and only the one with the latest locTime is compared.
			sql.append(" WHERE ").append("clientUserCheckPlateNo = ? OR clientRecognizedPlateNo =? ");
			sql.append(" ORDER BY locTime DESC ");
			sql.append(" LIMIT 0, 1 ");

			String[] param = new String[]{plateNo, plateNo};
			c = db.rawQuery(sql.toString(), param);

			if(c.moveToNext()) {//存在草稿
				String _latitude = c.getString(c.getColumnIndex("latitude"));
				String _longitude = c.getString(c.getColumnIndex("longitude"));
				String _locTime = c.getString(c.getColumnIndex("locTime"));

				LatLng draftPosition = new LatLng(StringUtil.toDouble(_latitude), StringUtil.toDouble(_longitude));//草稿中车辆的位置
				LatLng currentPosition = new LatLng(latitude, longitude);//当前车辆的位置
				
				//查询距离
				double distance = DistanceUtil.getDistance(draftPosition, currentPosition);
				
				Date date1 = DateUtil.parseDate(_locTime, "yyyy-MM-dd HH:mm:ss");
				Date date2 = new Date();
				float minutes = DateUtil.minutesBetween(date1, date2);

				//距离不在1公里以内或时间相隔不在30分钟以内，则判定为不是就近的车辆
				if(!(distance < 1000) || !(minutes < 30)) {
					isNear = false;
				}
			}else{
				//没有草稿
				isNear = false;
			}
	    	
	    	c.close();
			
		}catch(Exception e) {
			// A failed query or an unparsable coordinate or time also counts as not near.
			isNear = false;
		}finally{
			if(c != null) {
				c.close();
			}
			if(db != null) {
				db.close();;
			}
		}
		
		return isNear;
	}
	
	/**
	 * 更新校正后的车牌号码
	 * @param fileName
	 * @param checkPlateNo
	 */
	public void updateDraftCheckPlateNo(String fileName, String checkPlateNo) {
		// Stores the user's corrected plate number on the draft. hasRecentDraftNear matches
		// against this column too.
		DatabaseHelper dh = new DatabaseHelper(context);
	    SQLiteDatabase db = null;
	    
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append("draft").append(" ");
		sql.append("SET clientUserCheckPlateNo = ? ").append(" ").append("WHERE fileName = ?");
		try{
			//打开数据库
			db = dh.getWritableDatabase();
			
			//创建语句
			SQLiteStatement stat = db.compileStatement(sql.toString());
			// A null checkPlateNo makes bindString throw; the exception is swallowed and the row
			// is left unchanged.
			stat.bindString(1, checkPlateNo);//用户确认车牌
			stat.bindString(2, fileName);//图片文件名
			stat.execute();
			stat.clearBindings(); 
			stat.close();
			sql.setLength(0);
		}catch(Exception e) {
		}finally{
			if(db != null) {
				db.close();;
			}
		}
	}
	
	/**
	 * Returns the persisted key, which is null until registClient has succeeded on this
	 * installation.
	 */
	public String getDesKey() {
		return UserSession.getInstance(context).getString(Constant.DES_KEY);
	}
	
	/**
	 * Returns the persisted session id, which is null until a login or captcha reply stores one.
	 */
	public String getSessionId() {
		return UserSession.getInstance(context).getString(Constant.SESSION);
	}
	
	/**
	 * Returns null when no row matches or the query fails. If several rows share the name, the
	 * last one read wins.
	 */
	private Photo getDraft(String fileName) {
		DatabaseHelper dh = new DatabaseHelper(context);
	    SQLiteDatabase db = null;
	    
	    Photo p = null;
	    
	    try{
			db = dh.getWritableDatabase();
			
			String sql = "SELECT * "
					+ " FROM " + "draft" + " "
					+ "WHERE fileName = ?";
			
			String[] param = new String[]{fileName};
			Cursor c = db.rawQuery(sql, param);

			while(c.moveToNext()) {
				p = new Photo();
				p.setFileName(c.getString(c.getColumnIndex("fileName")));//图片文件名
				p.setFormat(c.getString(c.getColumnIndex("format")));//数据格式，取值为jpg, jpeg, gif, png等
				p.setSize(c.getLong(c.getColumnIndex("size")));//文件大小
				p.setLatitude(c.getString(c.getColumnIndex("latitude")));//参考纬度
				p.setLongitude(c.getString(c.getColumnIndex("longitude")));//参考经度
				p.setLocTime(c.getString(c.getColumnIndex("locTime")));//定位时间
				p.setLocType(c.getInt(c.getColumnIndex("locType")));//坐标类型
				p.setSpeed(c.getFloat(c.getColumnIndex("speed")));//车速
				p.setVerifySHA(c.getString(c.getColumnIndex("verifySHA")));//文件SHA-1摘要
				p.setTakeTime(c.getString(c.getColumnIndex("takeTime")));//拍摄时间
				p.setMemo(c.getString(c.getColumnIndex("memo")));//照片文件备注信息
				p.setTakeType(c.getInt(c.getColumnIndex("takeType")));//拍照类型
				p.setClientUserCheckPlateNo(c.getString(c.getColumnIndex("clientUserCheckPlateNo")));//客户端用户确认车牌
				p.setClientRecognizedPlateNo(c.getString(c.getColumnIndex("clientRecognizedPlateNo")));//客户端识别车牌
				p.setClientRecognizedRect(c.getString(c.getColumnIndex("clientRecognizedRect")));//客户端识别车牌的图像处理区域
			}
	    	
	    	c.close();
		}catch(Exception e) {
		}finally{
			if(db != null) {
				db.close();
			}
		}
		
		return p;
	}
	
	/**
	 * 构造错误消息
	 * 
	 * @param result
	 * @return
	 */
	private static Message buildErrorMessage(BaseResult result) {
		// Joins the server messages with newlines, so ["a","b"] becomes "a\nb"; a null list gives
		// "". arg1 is 1 when the server flags a logout, but the stored session is not cleared
		// here.
		Message msg = Message.obtain(null, 9999);

		StringBuffer text = new StringBuffer("");
		for(int i=0; result.getMsgs() != null && i<result.getMsgs().size(); i++) {
			if(i>0) {
				text.append("\n");
			}
			text.append(result.getMsgs().get(i));
		}
			
		msg.what = 9999;
		msg.arg1 = result.isLogout()? 1:0;
		msg.obj = text.toString();
		
		//清空
		text.setLength(0);
		
		return msg;
	}
	
	/**
	 * Restores a login from the stored session and device uuid, without credentials.
	 */
	public Message autoSignIn() {
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}
		
		Gson gson = new Gson();
		
		//上传登录信息
		StringBuffer dataBuf = new StringBuffer("").
			append("uuid=" + InstallationIdProvider.getInstallationId(context));
		
		// No payload is sent; the server recognizes the user from the uuid and the session cookie.
		msg = HttpPoster.postWithSession("http://www.server.example/mobile/autosignin", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				UserResult result = gson.fromJson(jsonValue, UserResult.class);
				// Both outcomes return 1000. A rejected auto-login silently clears the stored
				// login, so the caller then sees a logged-out state. Unlike signIn, the sessionId
				// field is not re-read here.
				if(result.isResult()) {
					UserSession.getInstance(context).saveLogin(result);
					
					msg = Message.obtain(null, 1000);
				}else{
					//清除登录信息
					UserSession.getInstance(context).clear();
					
					msg = Message.obtain(null, 1000);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	
	/**
	 * 检测是否存在可用的网络
	 * @return
	 */
	public boolean isNetworkAvailable() {
		// Returns false when there is no context or no active network. Reading the network state
		// needs the network-state permission.
		boolean available = false;
		
		Context ctx = this.context;
		if(ctx != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
	        ConnectivityManager connectivity =  
	            (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
            // 获取网络连接管理的对象  
            NetworkInfo info = connectivity.getActiveNetworkInfo();  
            if (info != null) {
				available = info.isAvailable();
            }  
		}
		
		return available;
	}
	
	/**
	 * 升级程序
	 * @return
	 */
	public Message upgrade() {
		// Asks the server for upgrade information. On success the transport message keeps what
		// 1000 and obj becomes the parsed BaseResult.
		Message msg = Message.obtain();
		
		if(desKey == null) {
			msg = registClient();
			
			if(msg.what != 1000) {
				return msg;
			}
		}
		
		//设备唯一标识
		String uuid = InstallationIdProvider.getInstallationId(context);
		
		Gson gson = new Gson();
		
		StringBuffer dataBuf = new StringBuffer("").
			append("uuid=" + uuid);
		
		msg = HttpPoster.postWithSession("http://www.server.example/mobile/upgrade", 
				dataBuf.toString(), sessionId);
		if(msg.what == 1000) {
			//解密
			String jsonValue = DesCipher.decrypt((String) msg.obj, desKey);
			if(jsonValue != null) {
				BaseResult result = gson.fromJson(jsonValue, BaseResult.class);
				if(result.isResult()) {
					msg.obj = result;
				}else{
					msg = buildErrorMessage(result);
				}
			}else{
				msg = Message.obtain();
				
				msg.what = 9002;
				
				msg.obj = context.getResources().getString(R.string.des_error);
			}
		}
		
		return msg;
	}
	

	
	/**
	 * 通过经纬度，查询地址信息
	 * @param latitude
	 * @param longitude
	 * @return 查询到的地址信息
	 */
	public Message geocodeLocation(String latitude, String longitude) {
		// Coordinates are joined as "lat,lng", for example "39.9" and "116.4" give "39.9,116.4".
		// The same string later tags the result.
		String location = latitude + "," + longitude;

		//通过URL获取地址信息
		String uriApi = "http://api.map.baidu.com/geocoder/v2/?";
		
		//百度地图的密钥
		uriApi += "ak=" + "YOUR_BAIDU_MAP_AK";

		uriApi += "&location=" + location;

		uriApi += "&output=json";//输出类型(json或xml)
		uriApi += "&pois=0";//是否显示指定位置周边的poi
		
		// Calls the Baidu geocoder web service directly, with every parameter in the query string
		// and an empty body. No DES encryption or session is involved.
		Message msg = HttpPoster.postRaw(uriApi, "");
		if(msg.what == 1000) {
			String jsonValue = (String) msg.obj;
			
			Gson gson = new Gson();
			BaiduGeoLocation geoLocation = gson.fromJson(jsonValue, BaiduGeoLocation.class);
			
			//正常返回地址信息时
			if(geoLocation != null && 
					geoLocation.getStatus() == 0
					) {
				msg.obj = geoLocation;
				// The key lets a caller with several pending lookups match each reply to the
				// coordinates it asked about.
				geoLocation.setKey(location);
			}else{
				msg.obj = context.getResources().getString(R.string.baidu_geocoder_err);
				msg.what = 9999;
			}
		}else{
			// Transport errors are not passed through: their code is replaced by 9999 and their
			// obj by the geocoder error text.
			msg.obj = context.getResources().getString(R.string.baidu_geocoder_err);
			msg.what = 9999;
		}
		
		return msg;
	}
	
	
}
