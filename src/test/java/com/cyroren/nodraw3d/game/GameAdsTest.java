package com.cyroren.nodraw3d.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.pixel.coloring.color.by.number.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** A game with ready ads (stand-in ad-config host): entry interstitial, banner while playing, Unity's paint-bucket reward. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {

    @Test
    public void gameShowsInterstitialAndBannerAndPaintBucketVideoPaysTheReward() throws Exception {
        StandInServer content = Harness.contentHost();
        StandInServer adHost = Harness.server("adconfig-data");
        System.setProperty("ads.config.base", adHost.baseUrl());
        try {
            MainActivity a = Harness.launch().get();
            a.unityPostCall();
            // a new user's first game only arms the 30 s interstitial gate (it opens 3 s later)
            a.gotoGameView(0, 0, true);
            long armed = System.currentTimeMillis();
            Harness.idle(1000);
            Dialog before = ShadowDialog.getLatestDialog();
            a.onBackPressed();
            // the ad config and the first loads come over 127.0.0.1 in real time
            ads.core.AdManager lib = ads.core.AdManager.getInstance();
            for (int i = 0; i < 200 && (lib.getReadyAdapter("interstitial", "main") == null || lib.getReadyAdapter("video", "main") == null
                    || System.currentTimeMillis() - armed < 3100); i++) {
                Harness.idle(100);
                Thread.sleep(100);
            }

            // the resumed game (ads allowed): the stand-in interstitial, and the game view leaves room for the banner
            a.gotoGameView(0, 0, true);
            Harness.idle(1000);
            Dialog inter = ShadowDialog.getLatestDialog();
            assertNotSame(before, inter);
            assertTrue(inter.isShowing());
            inter.dismiss();
            Harness.idle(300);
            View unity = a.getUnityPlayer();
            assertTrue(unity.getPaddingBottom() > 0);
            Harness.until(() -> { // the banner shows once one has loaded
                View banner = Harness.bannerView();
                return banner != null && banner.isAttachedToWindow();
            });

            // Unity asks for a paint bucket: the button opens once the video is ready; closing the video pays
            UnityPlayer.clearSentMessages();
            a.getCallBack().getPaintBucketFormWatchAd();
            Dialog bucket = ShadowDialog.getLatestDialog();
            View watch = bucket.findViewById(R.id.watch_ad_btn);
            Harness.until(watch::isEnabled);
            watch.performClick();
            Harness.idle(500);
            Dialog video = ShadowDialog.getLatestDialog();
            assertNotSame(bucket, video);
            assertTrue(video.isShowing());
            assertTrue(UnityPlayer.getSentMessages().isEmpty());
            video.dismiss();
            Harness.idle(500);
            assertEquals(1, UnityPlayer.getSentMessages().size());
            UnityPlayer.Message m = UnityPlayer.getSentMessages().get(0);
            assertEquals("GameManager Reward 1#5", m.target + " " + m.method + " " + m.arg);
        } finally {
            System.clearProperty("ads.config.base");
            adHost.stop();
            content.stop();
        }
    }
}
