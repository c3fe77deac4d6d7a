/*
 * Collects preference changes in a ContentValues batch and, on save, sends them as one insert to
 * MultiprocessPreferences. The provider writes them to the default SharedPreferences in a single
 * editor. Setters return this so calls can be chained.
 */
package ren.chegulu.app.helper;

import android.content.ContentValues;
import android.content.Context;

public final class PreferenceEditor {
    Context context;

    private ContentValues values;

    PreferenceEditor(Context context) {
        this.values = new ContentValues();
        this.context = context;
    }

    public final PreferenceEditor putNull(String key) {
        this.values.putNull(key);
        return this;
    }

    public final PreferenceEditor putInt(String key, int value) {
        this.values.put(key, Integer.valueOf(value));
        return this;
    }

    public final PreferenceEditor putString(String key, String value) {
        this.values.put(key, value);
        return this;
    }

    public final PreferenceEditor putBoolean(String key, boolean value) {
        this.values.put(key, Boolean.valueOf(value));
        return this;
    }

    public final void save() {
        if (MultiprocessPreferences.baseUri == null) {
            MultiprocessPreferences.initialize(this.context);
        }
        // The "key" and "type" segments only satisfy the provider's two-segment pattern; insert
        // takes the keys from the values.
        this.context.getContentResolver().insert(MultiprocessPreferences.baseUri.buildUpon().appendPath("key").appendPath("type").build(), this.values);
    }
}
