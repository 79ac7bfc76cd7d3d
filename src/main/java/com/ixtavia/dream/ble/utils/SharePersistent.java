/*
 * Reads and writes ints and serialized objects in one private preferences file. Objects go through
 * Java serialization and Base64 so they fit in a string entry.
 */
package com.ixtavia.dream.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Settings kept in one preferences file. Objects are stored serialized, as Base64 text.
 */
public class SharePersistent {
	private static final String PREFS = "ble_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void savePreference(Context context, String key, int value) {
		// commit writes at once and blocks until done, so a read right after sees the value.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// A missing key gives 0, which can't be told apart from a stored 0.
		return prefs(context).getInt(key, 0);
	}

	public static void setObjectValue(Context context, String key, Object value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			// Closing first flushes the stream, so toByteArray holds the whole object.
			oos.close();
			prefs(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			// A value that can't be serialized ends here; nothing is stored and the old entry
			// stays.
			LogUtil.e("SharePersistent", "save " + key + ": " + e);
		}
	}

	/**
	 * The object saved under key, or null when there is none or it can't be read.
	 */
	public static Object getObjectValue(Context context, String key) {
		String text = prefs(context).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			return ois.readObject();
		} catch (Exception e) {
			LogUtil.e("SharePersistent", "read " + key + ": " + e);
			return null;
		}
	}
}
