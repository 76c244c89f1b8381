/*
 * Sends analytics events and keeps a few persistent session counters. trackEvent reports every
 * event name to MobclickAgent, and for six known names it also sends an AdjustEvent built from a
 * matching token string. SessionStats stores its annotated counters and its active time through
 * EventLite in EventLite/Lite.log under the app files root. loadAsync reads that file on a
 * background thread, and pause adds the elapsed time and saves on another thread, but only after a
 * load has finished.
 */
package com.cyroren.nodraw3d.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.cyroren.nodraw3d.core.App;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventTracker {
    public static void trackEvent(String event) {
        MobclickAgent.onEvent(App.requireInstance(), event);
        // Any other event name reaches only MobclickAgent.
        switch (event) {
            case "SHARE_FB":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_SHARE_FB"));
                break;
            case "SHARE_INSTAGRAM":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_SHARE_INSTAGRAM"));
                break;
            case "UNLOCK_AD":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_UNLOCK_AD"));
                break;
            case "CLICK_WEEK":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_CLICK_WEEK"));
                break;
            case "CLICK_YEAR":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_CLICK_YEAR"));
                break;
            case "CLICK_MONTH":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_CLICK_MONTH"));
                break;
        }
    }

    public static final class SessionStats {
        /**
         * Declared before store because field initializers run in textual order and store's
         * constructor receives logFile.
         */
        private File logFile = new File(FilePaths.getFilesRoot() + "/EventLite/Lite.log");
        private final EventLite<SessionStats> store = new EventLite<SessionStats>(logFile, SessionStats.class, this);
        /**
         * Stays false until a load attempt ends, which blocks saves that would overwrite stored
         * counters with defaults.
         */
        private AtomicBoolean loaded = new AtomicBoolean(false);
        private long resumeTime = 0;
        @EventLite.EventLitePolicy(value = 1, type = EventLite.EventLitePolicy.Types.INT)
        public int newGameCount = 0;
        @EventLite.EventLitePolicy(value = 2, type = EventLite.EventLitePolicy.Types.INT)
        public int unlockAdCount = 0;
        @EventLite.EventLitePolicy(value = 3, type = EventLite.EventLitePolicy.Types.INT)
        public int weekClickCount = 0;
        @EventLite.EventLitePolicy(value = 4, type = EventLite.EventLitePolicy.Types.INT)
        public int monthClickCount = 0;
        @EventLite.EventLitePolicy(value = 5, type = EventLite.EventLitePolicy.Types.INT)
        public int yearClickCount = 0;
        // accumulated time between markResume() and pause()
        @EventLite.EventLitePolicy(value = 6, type = EventLite.EventLitePolicy.Types.LONG)
        private long activeTime = 0;

        /**
         * Ensures the EventLite directory exists, deleting a plain file at that path and creating
         * the directory in its place.
         */
        public SessionStats() {
            File dir = new File(FilePaths.getFilesRoot() + "/EventLite");
            if (!dir.exists() || dir.isFile()) {
                dir.delete();
                dir.mkdirs();
            }
        }

        /**
         * The finally block marks the state as loaded even when load throws unchecked, so pause is
         * never blocked for good.
         */
        private void loadFromDisk() {
            try {
                store.load();
            } finally {
                loaded.set(true);
            }
        }

        /**
         * Resets the flag first so that pause skips saving until this new read completes; the
         * background thread writes the fields directly.
         */
        public void loadAsync() {
            loaded.set(false);
            new Thread(this::loadFromDisk).start();
        }

        public void markResume() {
            // Must run before pause; otherwise resumeTime is still 0 and the interval is wrong.
            resumeTime = System.currentTimeMillis();
        }

        public void pause() {
            if (!loaded.get()) return;
            long current = System.currentTimeMillis();
            // For example, a resume at 10,000 ms and a pause at 25,000 ms add 15,000 ms, and
            // moving resumeTime forward stops a second pause from counting that span again.
            activeTime += (current - resumeTime);
            resumeTime = current;
            // Every pause starts a fresh thread that saves the current field values.
            new Thread(this.store::save).start();
        }
    }

}
