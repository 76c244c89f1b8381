// Stand-in for Facebook Audience Network SDK 6.2: AudienceNetworkAds. Init always succeeds (listener posted on the main thread).
package com.facebook.ads;

import android.content.Context;

import adstub.PlaceholderScreen;

public class AudienceNetworkAds {
    private static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        PlaceholderScreen.track(context);
        initialized = true;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Always reports success after one main-thread post, whereas Audience Network can report a
         * failed initialization through the listener.
         */
        public void initialize() {
            AudienceNetworkAds.initialize(context);
            final InitListener l = listener;
            if (l != null) PlaceholderScreen.post(() -> l.onInitialized(new InitResult() {
                public boolean isSuccess() { return true; }
                public String getMessage() { return "Initialized"; }
            }));
        }
    }
}
