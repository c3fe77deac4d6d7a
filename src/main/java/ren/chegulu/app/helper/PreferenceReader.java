package ren.chegulu.app.helper;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads single preferences through MultiprocessPreferences.query, with the key and expected type
 * encoded in the URI path.
 */
public final class PreferenceReader {
    private Context context;

    PreferenceReader(Context context) {
        this.context = context;
    }

    public final PreferenceEditor edit() {
        return new PreferenceEditor(this.context);
    }

    public final int getInt(String key, int defaultValue) {
        if (MultiprocessPreferences.baseUri == null) {
            MultiprocessPreferences.initialize(this.context);
        }
        // Builds baseUri/<key>/integer; appendPath encodes the key, so a key containing "/" still
        // stays one segment.
        Cursor query = this.context.getContentResolver().query(MultiprocessPreferences.baseUri.buildUpon().appendPath(key).appendPath("integer").build(), null, null, null, null);
        int result = defaultValue;
        // A null cursor, or one without a row because the key is absent, leaves the default.
        if (query != null) {
            if (query.moveToFirst()) {
                result = query.getInt(0);
            }
            query.close();
        }
        return result;
    }

    public final String getString(String key, String defaultValue) {
        if (MultiprocessPreferences.baseUri == null) {
            MultiprocessPreferences.initialize(this.context);
        }
        Cursor query = this.context.getContentResolver().query(MultiprocessPreferences.baseUri.buildUpon().appendPath(key).appendPath("string").build(), null, null, null, null);
        String result = defaultValue;
        if (query != null) {
            if (query.moveToFirst()) {
                result = query.getString(0);
            }
            query.close();
        }
        return result;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        if (MultiprocessPreferences.baseUri == null) {
            MultiprocessPreferences.initialize(this.context);
        }
        Cursor query = this.context.getContentResolver().query(MultiprocessPreferences.baseUri.buildUpon().appendPath(key).appendPath("boolean").build(), null, null, null, null);
        boolean result = defaultValue;
        if (query != null) {
            if (query.moveToFirst()) {
                // The provider returns booleans as 1 or 0.
                result = query.getInt(0) > 0;
            }
            query.close();
        }
        return result;
    }
}
