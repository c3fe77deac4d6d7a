/*
 * Gives each app installation a stable random ID. The first call creates a file named INSTALLATION
 * holding a UUID string, then reads it back once per process and caches it. synchronized stops
 * concurrent first calls from each writing a different UUID.
 */
package ren.chegulu.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationIdProvider {
	private static String cachedId = null;
    public synchronized static String getInstallationId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists())
                {
                	FileOutputStream fos = new FileOutputStream(installation);
                	fos.write(UUID.randomUUID().toString().getBytes());
                	fos.close();
                }
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				byte[] id = new byte[(int) f.length()];
				f.readFully(id);
				f.close();
				cachedId = new String(id);
			} catch (Exception e) {
				// I/O failures surface as an unchecked exception, so callers never receive null.
				throw new RuntimeException(e);
			} 
        }
        return cachedId;
    }

}
