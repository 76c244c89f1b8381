/*
 * A full-screen activity that builds one page handler from the launching intent and forwards
 * lifecycle calls and back presses to it. The handler is chosen once in onCreate. With no intent
 * or an unknown view_type there is no handler, so the activity finishes at once and the later
 * callbacks skip forwarding through their null checks.
 */
package com.ralvodex.adboost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ralvodex.adboost.interstitial.InterstitialAdPresenter;
import com.ralvodex.adboost.interstitial.MoreWallPage;
import com.ralvodex.adboost.interstitial.OfferDetailPage;
import com.ralvodex.adboost.interstitial.OfferWallPage;
import com.ralvodex.adboost.interstitial.PageHandler;
import com.ralvodex.adboost.interstitial.WebPage;

/**
 * Full-screen host of the self-ad screens. The "view_type" extra picks the page: 1 interstitial or
 * exit prompt, 2 offer wall, 3 offer detail, 4 "more" wall, 5 web page.
 */
public class AdActivity extends Activity {

    private PageHandler page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and full-screen flag are set before super.onCreate, ahead of any
        // content being added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent reads as view type 0, which createPage maps to null like any value
        // outside 1 to 5.
        page = createPage(intent == null ? 0 : intent.getIntExtra("view_type", 0));
        if (page == null) {
            finish();
            return;
        }
        page.onCreate(this, savedInstanceState);
    }

    private static PageHandler createPage(int viewType) {
        switch (viewType) {
            case 1:
                return new InterstitialAdPresenter();
            case 2:
                return new OfferWallPage();
            case 3:
                return new OfferDetailPage();
            case 4:
                return new MoreWallPage();
            case 5:
                return new WebPage();
            default:
                return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (page != null) {
            page.onSaveInstanceState(outState);
        }
    }

    /** The page handles back itself and returns true when the screen should close. */
    @Override
    public void onBackPressed() {
        // With no page, or when the page returns true, the default back handling closes the
        // screen; false keeps it open.
        if (page == null || page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The page is torn down before super.onDestroy, so its cleanup runs before the activity's
        // own teardown.
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }
}
