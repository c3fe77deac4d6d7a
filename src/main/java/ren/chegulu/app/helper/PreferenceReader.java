/*
 * Reads single typed preferences from MultiprocessPreferences by querying content URIs of the form
 * base/key/type, and hands out PreferenceEditor instances for writes. Each getter fills the
 * provider's static URI state if it is unset, falls back to the supplied default when the key is
 * absent, and closes the cursor it receives.
 */
package ren.chegulu.app.helper;

import android.content.Context;
import android.database.Cursor;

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
        // The "integer" segment makes the provider call getInt; a key stored under another type
        // makes SharedPreferences throw ClassCastException inside the provider.
        Cursor cursor = this.context.getContentResolver().query(MultiprocessPreferences.baseUri.buildUpon().appendPath(key).appendPath("integer").build(), null, null, null, null);
        int result = defaultValue;
        // A null cursor, or one without a row because the key is absent, leaves the default.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    public final String getString(String key, String defaultValue) {
        if (MultiprocessPreferences.baseUri == null) {
            MultiprocessPreferences.initialize(this.context);
        }
        Cursor cursor = this.context.getContentResolver().query(MultiprocessPreferences.baseUri.buildUpon().appendPath(key).appendPath("string").build(), null, null, null, null);
        String result = defaultValue;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A key that is present always yields a row, so a stored value replaces the
                // default even when the caller passed a non-null default.
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        if (MultiprocessPreferences.baseUri == null) {
            MultiprocessPreferences.initialize(this.context);
        }
        Cursor cursor = this.context.getContentResolver().query(MultiprocessPreferences.baseUri.buildUpon().appendPath(key).appendPath("boolean").build(), null, null, null, null);
        boolean result = defaultValue;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A stored true arrives as 1 and gives true; a stored false arrives as 0 and gives
                // false.
                result = cursor.getInt(0) > 0;
            }
            cursor.close();
        }
        return result;
    }
}
