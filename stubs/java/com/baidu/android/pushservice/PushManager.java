/*
 * Stand-in for the Baidu push SDK's PushManager (the SDK and its push server cannot be had here).
 * startWork binds as the SDK does: it answers with the RECEIVE broadcast "method=bind", error code 0,
 * the app id of the API key, and the user id and channel id it hands this install (made once, kept in
 * its own preferences, so a later start binds the same channel), sent to the app's own receivers.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("channel_id", channelId)
                    .putString("user_id", Long.toString(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE))
                    .apply();
        }
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("method", "bind").putExtra("error_code", 0)
                .putExtra("appid", Integer.toString(apiKey.hashCode() & Integer.MAX_VALUE))
                .putExtra("user_id", prefs.getString("user_id", null)).putExtra("channel_id", channelId)
                .putExtra("request_id", UUID.randomUUID().toString());
        context.sendBroadcast(bind);
    }
}
