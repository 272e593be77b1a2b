// Stand-in for the other app's GlobalRegister content provider
// (content://hservices2.Protocols.GlobalRegister.example?KEY): it keeps the values inserted as
// "data" and hands each back as the type of its key's URI. The start and the tests register it
// under that authority.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalRegisterProvider extends ContentProvider {
    public static final String AUTHORITY = "hservices2.Protocols.GlobalRegister.example";
    private final Map<String, String> values = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return values.get(uri.getQuery());
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        values.put(uri.getQuery(), contentValues.getAsString("data"));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
