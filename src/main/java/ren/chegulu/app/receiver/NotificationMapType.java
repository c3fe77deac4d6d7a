/*
 * Gives Gson the generic type Map<String,String> for decoding notification content.
 */
package ren.chegulu.app.receiver;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class NotificationMapType extends TypeToken<Map<String,String>>{		

	}
