/*
 * Exposes the app's default SharedPreferences through a ContentProvider, so other processes can
 * read and write them via the ContentResolver. Static state is filled by initialize: the authority
 * from a string resource, the base URI, and a matcher for two-segment paths. The provider's
 * onCreate calls initialize, and so do the reader and editor classes while that state is still
 * unset. Reads use key/type paths and answer with a one-column MatrixCursor. Writes send a
 * ContentValues batch to insert, which applies it in one editor, and delete wipes every
 * preference.
 */
package ren.chegulu.app.helper;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Map;

import ren.chegulu.app.R;

public class MultiprocessPreferences extends ContentProvider {
    /**
     * Read from a string resource in initialize; used both for URI matching and in the MIME type
     * that getType returns.
     */
    public static String authority;
    public static Uri baseUri;
    private static UriMatcher uriMatcher;

    public static PreferenceReader getReader(Context context) {
        return new PreferenceReader(context);
    }

    static void initialize(Context context) {
        authority = context.getString(R.string.multiprocess_preferences_authority);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The pattern accepts exactly two path segments of any text. Query reads them as key and
        // type, while insert ignores them.
        uriMatcher.addURI(authority, "*/*", 65536);
        baseUri = Uri.parse("content://" + authority);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 65536:
                // Clears every default preference synchronously, not only a key named in the URI,
                // and reports 0 rows.
                PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit().clear().commit();
                return 0;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd." + authority + ".item";
    }

    @Override
    @SuppressLint("NewApi")
    public Uri insert(Uri uri, ContentValues contentValues) {
        switch (uriMatcher.match(uri)) {
            case 65536:
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit();
                // Each entry is written according to its runtime type. A null value removes the
                // key, which is how PreferenceEditor.putNull deletes.
                for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
                    Object value = entry.getValue();
                    String key = entry.getKey();
                    if (value == null) {
                        editor.remove(key);
                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Long) {
                        editor.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof Integer) {
                        editor.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Float) {
                        editor.putFloat(key, ((Float) value).floatValue());
                    } else {
                        // Throwing here comes before apply or commit, so none of the batch's
                        // entries are saved.
                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }
                }
                // apply updates memory at once and writes to disk in the background. commit, used
                // on Froyo and older, blocks until the write is done.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    editor.apply();
                } else {
                    editor.commit();
                }
                return null;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Fills the static state unless a client in this process has already done so.
        if (uriMatcher == null) {
            initialize(getContext());
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 65536:
                Object value;
                String key = uri.getPathSegments().get(0);
                String type = uri.getPathSegments().get(1);
                // The single column is named after the key. An absent key yields zero rows, which
                // readers treat as a signal to return their default.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{key});
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                if (defaultSharedPreferences.contains(key)) {
                    MatrixCursor.RowBuilder newRow = matrixCursor.newRow();
                    if ("string".equals(type)) {
                        value = defaultSharedPreferences.getString(key, null);
                    } else if ("boolean".equals(type)) {
                        // Booleans travel as 1 or 0 because a cursor cell has no boolean type;
                        // PreferenceReader maps values above 0 back to true.
                        value = defaultSharedPreferences.getBoolean(key, false) ? 1 : 0;
                    } else if ("long".equals(type)) {
                        value = Long.valueOf(defaultSharedPreferences.getLong(key, 0));
                    } else if ("integer".equals(type)) {
                        value = Integer.valueOf(defaultSharedPreferences.getInt(key, 0));
                    } else if ("float".equals(type)) {
                        value = Float.valueOf(defaultSharedPreferences.getFloat(key, 0.0f));
                    } else {
                        // This is reached only when the key exists, so an unknown type segment for
                        // a missing key returns an empty cursor instead of throwing.
                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }
                    newRow.add(value);
                }
                return matrixCursor;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
