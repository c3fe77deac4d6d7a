/*
 * Uploads draft photos one at a time on a background thread, reporting each start, success or
 * failure to the service's clients, then clears the service's uploading flag.
 */
package ren.chegulu.app.service;

import android.os.Message;

import java.util.List;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;

final class PhotoUploadRunnable implements Runnable {

	final UploadService service;
	
	PhotoUploadRunnable(UploadService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {		
		service.uploading = true;
		ServerApi api = new ServerApi(service.getApplicationContext());
		final List<Photo> photos = api.listDrafts(1, 100);
		if(photos != null && photos.size() != 0){
			for(Photo photo:photos){
				try{
					// 102: upload started, 103: upload succeeded, 999: upload failed
					service.notifyClients(102, photo, 0);	
					// Each photo waits one second after its start notice before the upload begins.
					Thread.sleep(1000);
					Message result = service.uploadPhoto(photo);
					// A reply with what 1000 counts as success; any other reply carries its error
					// text in obj.
					if(result.what == 1000){
						service.notifyClients(103, photo, 100);
					}else{
						photo.setErrMsg((String)result.obj);
						service.notifyClients(999, photo, 0);
					}
				}catch(Exception e){
					// The concatenation turns a null exception message into the text null rather
					// than storing null.
					photo.setErrMsg("" + e.getMessage());
					service.notifyClients(999, photo, 0);
				}
			}
		}
		service.uploading = false;
	}

}
