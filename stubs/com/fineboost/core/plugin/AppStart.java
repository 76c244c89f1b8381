// Stand-in for com.fineboost.core.plugin.AppStart of the fineboost core SDK (not on any registry):
// the application handle and a persistent key-value cache over SharedPreferences.
package com.fineboost.core.plugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AppStart {
    public static Application mApp;
    public static Cache cache;

    /** Sets the application and opens its cache; called by the app's base Application. */
    public static void start(Application app) {
        mApp = app;
        cache = new Cache(app);
    }

    /** Key-value store kept across runs (SharedPreferences "fineboost_cache"). */
    public static class Cache {
        private final SharedPreferences prefs;

        public Cache(Context context) {
            prefs = context.getSharedPreferences("fineboost_cache", Context.MODE_PRIVATE);
        }

        /** The stored string, or null if absent. */
        public String getString(String key) {
            return prefs.getString(key, null);
        }

        public boolean getBoolean(String key) {
            return prefs.getBoolean(key, false);
        }

        public boolean getBoolean(String key, boolean def) {
            return prefs.getBoolean(key, def);
        }

        public int getInt(String key, int def) {
            return prefs.getInt(key, def);
        }

        public long getLong(String key, long def) {
            return prefs.getLong(key, def);
        }

        public void put(String key, String value) {
            putString(key, value);
        }

        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        public void remove(String key) {
            prefs.edit().remove(key).apply();
        }

        /** Stores the object Java-serialized, as base64 text. */
        public void putSerializable(String key, Serializable value) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
            } catch (Exception e) {
                throw new IllegalArgumentException("not serializable: " + key, e);
            }
        }

        /** The stored object, or null if absent or unreadable. */
        public Serializable getSerializable(String key) {
            String text = prefs.getString(key, null);
            if (text == null) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
                return (Serializable) in.readObject();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
