package ads.nativeview;

import ads.adapter.AdAdapter;
import ads.adapter.ViewAdapter;
import ads.core.AdManager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.common.AdCommonConfig;

/**
 * Shows the ready banner in an overlay on the activity, at the requested gravity (e.g.
 * Gravity.BOTTOM). While no banner is ready it keeps loading and retries every few seconds until
 * one is shown or the banner is removed.
 */
public final class BannerAdManager {

    private static final long RETRY_MILLIS = 5000;

    private FrameLayout layout;         // overlay holding the banner view
    private Activity activity;          // activity the overlay is in
    private int position = Gravity.BOTTOM;
    private ViewAdapter currentAdapter;
    private View bannerView;
    private boolean pending;            // a banner was asked for and none is shown yet

    private static class InstanceHolder {
        private static final BannerAdManager INSTANCE = new BannerAdManager();
    }

    public static BannerAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BannerAdManager() {
    }

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            if (pending && activity != null && !activity.isFinishing()) {
                showBanner(activity, position);
            }
        }
    };

    /**
     * Shows a ready banner in the activity at the gravity position; keeps the one already shown
     * there.
     */
    public void showBanner(Activity activity, int position) {
        if (activity == null) {
            return;
        }
        BaseAgent.HANDLER.removeCallbacks(retry);
        if (this.activity != activity) {
            removeBanner();
        }
        this.activity = activity;
        this.position = position;
        if (bannerView != null && bannerView.getParent() == layout && layout.getParent() != null) {
            setGravity(position);
            pending = false;
            return;
        }
        AdAdapter adapter = AdManager.getInstance().getReadyAdapter("banner", "");
        View view = adapter instanceof ViewAdapter ? ((ViewAdapter) adapter).getView() : null;
        if (view == null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_BannerAdManager_showBanner: no ready banner, retry later");
            }
            pending = true;
            AdManager.getInstance().loadAd("banner", "show banner");
            BaseAgent.HANDLER.postDelayed(retry, RETRY_MILLIS);
            return;
        }
        pending = false;
        attach(activity);
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bannerView = view;
        currentAdapter = (ViewAdapter) adapter;
        // The adapter's own size, if it set one, is kept.
        ViewGroup.LayoutParams own = view.getLayoutParams();
        layout.addView(view, new FrameLayout.LayoutParams(own != null ? own.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT, gravity(position)));
        view.setVisibility(View.VISIBLE);
        currentAdapter.onViewReady();
        // chartboost and inmobi report their banner impressions themselves.
        String network = currentAdapter.getNetworkName();
        if (!"chartboost".equals(network) && !"inmobi".equals(network)) {
            currentAdapter.state.notifyShown(currentAdapter.getAdBase());
        }
    }

    /** Takes the banner and its overlay off the screen. */
    public void removeBanner() {
        pending = false;
        BaseAgent.HANDLER.removeCallbacks(retry);
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        bannerView = null;
        currentAdapter = null;
        layout = null;
        activity = null;
    }

    public void hide() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /** Resumes a pending request in the activity it was made for. */
    public void onResume(Activity activity) {
        if (pending && activity == this.activity) {
            BaseAgent.HANDLER.removeCallbacks(retry);
            BaseAgent.HANDLER.post(retry);
        }
    }

    /** Stops retrying while paused; a finishing activity drops its banner. */
    public void onPause(Activity activity) {
        if (activity != this.activity) {
            return;
        }
        BaseAgent.HANDLER.removeCallbacks(retry);
        if (activity.isFinishing()) {
            removeBanner();
        }
    }

    private void attach(Activity activity) {
        if (layout != null && layout.getParent() != null) {
            return;
        }
        layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup content;
        if (AdCommonConfig.useContentView) {
            content = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            content = (ViewGroup) activity.getWindow().getDecorView();
        }
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setGravity(int position) {
        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) lp).gravity != gravity(position)) {
            ((FrameLayout.LayoutParams) lp).gravity = gravity(position);
            bannerView.setLayoutParams(lp);
        }
    }

    /** Centred horizontally unless the position names a horizontal side. */
    private static int gravity(int position) {
        return (position & Gravity.HORIZONTAL_GRAVITY_MASK) == 0 ? position | Gravity.CENTER_HORIZONTAL : position;
    }
}
