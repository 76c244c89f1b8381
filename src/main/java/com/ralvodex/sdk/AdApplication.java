/*
 * Application base class that, in onCreate, starts the fineboost core and sets its main-thread
 * handler and app start time. It also fills the app key, country and language into Constant. After
 * that it keeps BaseAgent.currentActivity pointing at the most recently created or resumed
 * activity, and clears it when that activity is destroyed.
 */
package com.ralvodex.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.AppUtils;

import java.util.Locale;

/**
 * Base Application of the ad library's host: sets up the fineboost core (application, cache,
 * main handler, current activity) and the app's key, country and language.
 * The app key comes from the meta-data "FINEBOOST_APPKEY" (default: the package name).
 */
public class AdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppStart.start(this);
        // The handler is bound to the main looper, so work posted through BaseAgent.HANDLER runs
        // on the UI thread.
        BaseAgent.HANDLER = new Handler(getMainLooper());
        Constant.appStartTime = System.currentTimeMillis();
        String appkey = AppUtils.getMetaDataInApp(this, "FINEBOOST_APPKEY");
        Constant.appkey = TextUtils.isEmpty(appkey) ? getPackageName() : appkey;
        Locale locale = Locale.getDefault();
        // A locale with no country, such as a bare language, reports US.
        Constant.cty = TextUtils.isEmpty(locale.getCountry()) ? "US" : locale.getCountry();
        Constant.language = locale.getLanguage();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                BaseAgent.currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                BaseAgent.currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The field is cleared only when the destroyed activity is still the current one,
                // so destroying an older activity does not wipe a newer one.
                if (BaseAgent.currentActivity == activity) {
                    BaseAgent.currentActivity = null;
                }
            }
        });
    }
}
