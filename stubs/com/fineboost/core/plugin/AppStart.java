// Stand-in for com.fineboost.core.plugin.AppStart of the fineboost core SDK (not on any registry):
// the application handle, a persistent key-value cache over SharedPreferences, and the app config fetched from the
// ad-config host when the ad library starts.
package com.fineboost.core.plugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fineboost.utils.http.Callback;
import com.fineboost.utils.http.HttpUtils;
import com.fineboost.utils.http.Request;
import com.fineboost.utils.http.Response;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

    /**
     * Fetches the app's config (online parameters, ad-type rules, ad event tokens) from
     * v5/app/&lt;appkey&gt; on the ad-config host (system property "ads.config.base", as for the ad
     * config) and caches it as "last_app_cfg", its "ad_event_collect" under that key. A failed fetch
     * keeps the cached copy.
     */
    public static void requestAppConfig() {
        String base = System.getProperty("ads.config.base", "https://adconfig.example").replaceAll("/+$", "");
        HttpUtils.get(base + "/v5/app/" + Constant.appkey, null, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String body = new String(response.responseContent, "UTF-8");
                    String events = new JSONObject(body).optString("ad_event_collect", null);
                    cache.putString("last_app_cfg", body);
                    if (events != null) {
                        cache.putString("ad_event_collect", events);
                    }
                } catch (Exception ignored) {
                }
            }
        });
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
