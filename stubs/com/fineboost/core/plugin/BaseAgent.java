// Stand-in for com.fineboost.core.plugin.BaseAgent of the fineboost core SDK (not on any registry):
// main-thread handler, the resumed activity, online parameters and the user's age.
package com.fineboost.core.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class BaseAgent {
    public static Handler HANDLER = new Handler(Looper.getMainLooper());
    public static Activity currentActivity;

    /**
     * An online parameter from the cached app config (cache "last_app_cfg", object "online_params");
     * "" when absent.
     */
    public static String getOnlineParameters(String key) {
        try {
            String cfg = AppStart.cache == null ? null : AppStart.cache.getString("last_app_cfg");
            if (cfg != null) {
                JSONObject params = new JSONObject(cfg).optJSONObject("online_params");
                if (params != null) {
                    return params.optString(key, "");
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Stores the user's age for the ad SDKs' child-directed settings. */
    public static void setAge(int age) {
        Constant.agreeChildren = age;
        if (AppStart.cache != null) {
            AppStart.cache.putInt("user_age", age);
        }
    }
}
