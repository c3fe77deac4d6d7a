/*
 * Stand-in for the Baidu push SDK's receiver base class (the SDK cannot be had here). A push broadcast
 * is handed to the matching callback with what its extras carry:
 *  - ACTION_MESSAGE: extras "message" and "custom_content" -> onMessage
 *  - ACTION_NOTIFICATION_ARRIVED / ACTION_NOTIFICATION_CLICK: "title", "description", "custom_content"
 *  - ACTION_RECEIVE: the result of a request, "method" (bind, unbind, set_tags, del_tags, list_tags),
 *    "error_code", "request_id", and for bind "appid", "user_id", "channel_id", for tags "tags" and
 *    "fail_tags" (string lists).
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        String custom = intent.getStringExtra("custom_content");
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        if (action.equals(ACTION_MESSAGE)) {
            onMessage(context, intent.getStringExtra("message"), custom);
        } else if (action.equals(ACTION_NOTIFICATION_ARRIVED)) {
            onNotificationArrived(context, title, description, custom);
        } else if (action.equals(ACTION_NOTIFICATION_CLICK)) {
            onNotificationClicked(context, title, description, custom);
        } else if (action.equals(ACTION_RECEIVE)) {
            int error = intent.getIntExtra("error_code", 0);
            String requestId = intent.getStringExtra("request_id");
            List<String> tags = intent.getStringArrayListExtra("tags");
            List<String> failTags = intent.getStringArrayListExtra("fail_tags");
            String method = String.valueOf(intent.getStringExtra("method"));
            if (method.equals("bind")) {
                onBind(context, error, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if (method.equals("unbind")) {
                onUnbind(context, error, requestId);
            } else if (method.equals("set_tags")) {
                onSetTags(context, error, tags, failTags, requestId);
            } else if (method.equals("del_tags")) {
                onDelTags(context, error, tags, failTags, requestId);
            } else if (method.equals("list_tags")) {
                onListTags(context, error, tags, requestId);
            }
        }
    }
}
