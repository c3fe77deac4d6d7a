/*
 * Dialog button handler that closes the dialog and opens the stored link through a view intent
 * started from the given activity.
 */
package ren.chegulu.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AboutLinkClickListener implements DialogInterface.OnClickListener {
	
	final AboutActivity activity;
		
	private final String link;
	
	AboutLinkClickListener(AboutActivity activity, String link) {
		this.activity = activity;
		this.link = link;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The link is joined to the fixed host exactly as given, with no separator added.
		Uri uri = Uri.parse("http://www.carphoto.example" + link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
