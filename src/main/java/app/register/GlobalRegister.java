/*
 * Stores and fetches string values by id through a content provider whose fixed URI takes the id
 * as its raw query string. A read returns the provider's type string for that URI, and a write
 * inserts the value under "data"; both swallow any Exception.
 */
package app.register;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class GlobalRegister {
	public static String readRegister(String id, Context c) {
		try {
			Uri uriTarget = Uri
					.parse("content://hservices2.Protocols.GlobalRegister.example?"
							+ id);
			String t = c.getContentResolver().getType(uriTarget);
			// A null type, like any thrown Exception, yields "", so callers always get a non-null
			// String.
			if (t == null)
				t = "";
			return t;
		} catch (Exception e) {
			return "";
		}
	}
	
	public static void writeRegister(String id, String value, Context c) {
		try {
			Uri uriTarget = Uri
					.parse("content://hservices2.Protocols.GlobalRegister.example?"
							+ id);
			ContentValues cv = new ContentValues();
			cv.put("data", value);
			c.getContentResolver().insert(uriTarget, cv);
		} catch (Exception e) {
			
		}
	}
}
