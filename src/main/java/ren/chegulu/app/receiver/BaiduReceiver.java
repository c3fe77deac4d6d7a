package ren.chegulu.app.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import ren.chegulu.app.entity.BaiduChannel;
import ren.chegulu.app.entity.BaiduNotification;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.util.DateUtil;

/**
 * Push callbacks from the Baidu push SDK. Bind results and message bodies go to AsyncTasks, so
 * server calls and JSON parsing run off the broadcast thread.
 */
public class BaiduReceiver extends PushMessageReceiver {
	public static final String TAG = BaiduReceiver.class.getSimpleName();

	/**
	 * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel id和user
	 * id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。 errorCode非0时为null
	 * @param userId
	 *            应用user id。 errorCode非0时为null
	 * @param channelId
	 *            应用channel id。 errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {

		// Per the doc above, the ids are null when errorCode is non-zero, so only a successful
		// bind is registered with the app server.
		if (errorCode == 0) {
			//regist
			BaiduChannel channel = new BaiduChannel();
			channel.setChannelId(channelId);
			channel.setBaiduUserId(userId);
			// Only one channel is passed, and BindChannelTask reads only the first element.
			new BindChannelTask(this, context).execute(new BaiduChannel[]{channel});
		}

	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,String customContentString) {
		// Only the raw message text goes to the task. customContentString is not used.
		new HandleMessageTask(this, context).execute(new String[]{message});
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		
		
		Gson gson = new Gson();

		// Custom content is read as a flat JSON object of string values through
		// NotificationMapType.
		Map<String, String> contentMap = gson.fromJson(customContentString,
				new NotificationMapType().getType());
		// No custom content was sent with this notification
		if (contentMap == null) {
			return;
		}
		
		String notiType = contentMap.get(BaiduNotification.NOTI_TYPE_KEY);
		String notiUserId = contentMap.get(BaiduNotification.NOTI_USER_ID);
		UserSession userSession = UserSession.getInstance(context);
		// The key joins the type and the user id, e.g. type "2" and user "15" give "215". An
		// absent value is joined as "null", e.g. "2null". The stored value is the arrival time.
		userSession.saveString(notiType + notiUserId, DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {


	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}
	
	
}
