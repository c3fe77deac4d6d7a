package ren.chegulu.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;

/**
 * Bound service. Clients talk to it through a Messenger, and it uploads draft photos on a worker
 * thread while reporting progress to every registered client.
 */
public class UploadService extends Service {
	// Keeps track of all current registered clients.
	ArrayList<Messenger> clients = new ArrayList<Messenger>();
	// Whether an upload thread is currently running.
	volatile boolean uploading = false;
	// Target we publish for clients to send messages to UploadHandler.
	final Messenger messenger = new Messenger(new UploadHandler(this));

	/**
	 * When binding to the service, we return an interface to our messenger for
	 * sending messages to the service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same messenger, so all clients share one UploadHandler and one
		// client list.
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}


	
	/**
	 * Called from the upload thread, once per photo.
	 */
	public final Message uploadPhoto(Photo photo){
		ServerApi api = new ServerApi(getApplicationContext());
		return api.uploadPlate(photo);
	}

	
	
	public final void startUpload(){

		// A start request while an upload is running is ignored. The flag is set here, before the
		// thread starts, and PhotoUploadRunnable clears it.
		if(!uploading){
			uploading = true;
			Thread thread = new Thread(new PhotoUploadRunnable(this));
			thread.start();
		}

	}

	/**
	 * 向所有的等待对象进行notify报告
	 */
	public final synchronized void notifyClients(int msgCode,Object obj,int percent){
		// obj must be a Photo. Anything else throws ClassCastException.
		Photo photo = (Photo)obj;
		// Walks backwards so that removing a dead client at i does not shift clients not yet
		// visited.
		for (int i=clients.size()-1; i>=0; i--) {
			try {
				Message msg = Message.obtain(null,msgCode);
				Bundle bundle = new Bundle();
				bundle.putString("fileName", photo.getFileName());
				bundle.putInt("progress", percent);
				// errMsg is added only when present, so on success receivers find no such key.
				if(photo.getErrMsg() != null){
					bundle.putString("errMsg", photo.getErrMsg());
				}
				msg.setData(bundle);
				clients.get(i).send(msg);
			} catch (RemoteException e) {
				// The client is gone; stop notifying it.
				clients.remove(i);
			}
		}
	}
	

	
	
}
