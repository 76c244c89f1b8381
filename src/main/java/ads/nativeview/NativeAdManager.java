/*
 * Keeps one shared manager that shows and hides the native ad the AdManager lists as showing under
 * the native id. It also gives each activity one full-size, transparent, bottom-anchored layout
 * placed over its content. The showing adapter is looked up again on every hide or show call, so
 * nothing is kept between calls. Layouts are keyed by activity hash code, so a layout must be
 * attached before detachLayout can remove anything, and a second attach for the same activity does
 * nothing.
 */
package ads.nativeview;

import ads.adapter.BannerAdapter;
import ads.core.AdManager;
import ads.vungle.VungleNativeAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.common.AdCommonConfig;
import com.ralvodex.ads.common.AdConstants;

/**
 * Manages the native ad view and the per-activity container layouts
 */
public final class NativeAdManager {

    /**
     * The native ad the ad library counts as showing (every native adapter is a BannerAdapter);
     * read again on each hide and show.
     */
    private BannerAdapter currentAdapter;

    /**
     * Maps an activity's hash code to the container layout added to it, starting with room for two
     * entries.
     */
    private SparseArray<RelativeLayout> layouts = new SparseArray<RelativeLayout>(2);

    private static class InstanceHolder {

        private static final NativeAdManager INSTANCE = new NativeAdManager();
    }

    /**
     * single adManager
     *
     * @return NativeAdManager
     */
    public static NativeAdManager getInstance() {
        // The holder class is loaded on the first call, so the single instance is created then,
        // once.
        return InstanceHolder.INSTANCE;
    }

    /**
     * hide native view.
     */
    public void hideNativeAd() {
        try {
            currentAdapter = (BannerAdapter) AdManager.getInstance().showingAdapters.get(AdConstants.NATIVE_ID);
            if (currentAdapter != null) {
                final ViewGroup view = (ViewGroup) currentAdapter.getView();
                if (view != null) {
                    // Visibility is changed on the current activity's UI thread, since this method
                    // may be called from another thread. The Vungle visibility flag below is set
                    // at once, on the calling thread.
                    BaseAgent.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    });
                }

                if (currentAdapter instanceof VungleNativeAdapter && ((VungleNativeAdapter)currentAdapter).nativeAd != null) {
                    ((VungleNativeAdapter)currentAdapter).nativeAd.setAdVisibility(false);
                }
            }
        } catch (Exception e) {
            DLog.e("hide native failed", e);
        }
    }

    public void attachLayout(final Activity activity) {
        int hashCode = activity.hashCode();
        // An activity that already holds a layout is left alone, so repeated attaches never add a
        // second layout.
        if (layouts.indexOfKey(hashCode) >= 0) {
            return;
        }

        RelativeLayout layout = new RelativeLayout(activity.getApplicationContext());
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup content;
        // The config flag picks the activity's content frame or its whole decor view as the
        // parent.
        if (AdCommonConfig.useContentView) {
            content = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            content = (ViewGroup) activity.getWindow().getDecorView();
        }
        content.addView(layout, lp);

        layouts.put(hashCode, layout);
    }

    public void detachLayout(final Activity activity) {
        int hashCode = activity.hashCode();
        if (layouts.indexOfKey(hashCode) <= -1) {
            return;
        }

        RelativeLayout layout = layouts.get(hashCode);
        // Children are removed first, then the layout leaves its parent, then the map entry goes,
        // so a later attach for the same activity builds a fresh layout.
        layout.removeAllViews();
        if (layout.getParent() != null) {
            ViewGroup parentView = (ViewGroup) layout.getParent();
            parentView.removeView(layout);
        }
        layouts.remove(hashCode);
    }

    /**
     * 显示已加载好的原生广告
     */
    public void showNativeAd() {
        currentAdapter = (BannerAdapter) AdManager.getInstance().showingAdapters.get(AdConstants.NATIVE_ID);
        // The view is made visible only when it already has a parent, so a loaded view not yet
        // placed stays as it is. Unlike hiding, this runs on the calling thread with no try/catch.
        if (currentAdapter != null && currentAdapter.getView() != null && currentAdapter.getView().getParent() != null) {
            currentAdapter.getView().setVisibility(View.VISIBLE);
            if (currentAdapter instanceof VungleNativeAdapter && ((VungleNativeAdapter)currentAdapter).nativeAd != null) {
                ((VungleNativeAdapter)currentAdapter).nativeAd.setAdVisibility(true);
            }
        }
    }

    private NativeAdManager() {
    }

}
