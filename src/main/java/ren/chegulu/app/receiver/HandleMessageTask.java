/*
 * Parses a pushed message off the main thread and, when its type marks it as a user update, saves
 * that user into the session; the task result is always null.
 */
package ren.chegulu.app.receiver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ren.chegulu.app.entity.BaiduMessage;
import ren.chegulu.app.entity.User;
import ren.chegulu.app.helper.UserSession;

final class HandleMessageTask extends AsyncTask {

	final BaiduReceiver receiver;
	Context context;
	
	public HandleMessageTask(BaiduReceiver receiver,Context context) {
		super();
		this.receiver = receiver;
		this.context = context;
	}

	private Message parseMessage(String... params){
		
		if(params != null){
			// Only the first string is read.
			String responseString = params[0];
			Gson gson = new Gson();
			try{
				
				
				// Malformed JSON, here or in the nested user payload, falls into the empty catch,
				// so the message is dropped with no trace.
				BaiduMessage pushMessage = gson.fromJson(responseString, BaiduMessage.class);

				if(pushMessage != null){
					switch(pushMessage.getMsgType()){
					// Message type 1 carries an updated user
					case BaiduMessage.MST_TYPE_USER:
						// The user arrives as a second JSON string inside the message and is
						// decoded on its own.
						User user = gson.fromJson(pushMessage.getJsonString(),User.class);
						UserSession userSession = UserSession.getInstance(context);
						userSession.saveUser(user);
						break;
					default:
						break;
					}
				}
	
			}catch(JsonSyntaxException e){
			}
		}
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		return parseMessage((String[])params);
	}

}
