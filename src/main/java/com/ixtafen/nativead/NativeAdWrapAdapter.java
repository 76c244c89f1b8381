package com.ixtafen.nativead;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvodex.ads.common.AdConstants;

import ads.adapter.AdAdapter;
import ads.adapter.BannerAdapter;
import ads.core.AdManager;

/**
 * Wraps a list adapter and adds a native ad cell after every {@code interval} items once the ad
 * facade has a native ad for the list. Until then (and while ads are disabled) it passes every
 * call straight to the wrapped adapter, so positions and view types are the wrapped ones.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NativeAdWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the ad cell; outside the range list adapters use. */
    public static final int VIEW_TYPE_AD = -0x4144;
    /** Page of the home lists in the ad config. */
    public static final String PAGE = "home";

    private final Activity activity;
    private final RecyclerView.Adapter inner;
    @LayoutRes
    private final int adLayout;
    private final int interval;
    private final boolean horizontal;
    @Nullable
    private final RecyclerView.LayoutParams itemLayoutParams;
    private boolean adEnabled = false;
    private boolean adLoaded = false;
    /** The native ad first seen ready, and its view, which the ad cells show. */
    @Nullable
    private BannerAdapter ad;
    @Nullable
    private View adView;

    private NativeAdWrapAdapter(Builder b) {
        activity = b.activity;
        inner = b.adapter;
        adLayout = b.adLayout;
        interval = Math.max(1, b.interval);
        horizontal = b.horizontal;
        itemLayoutParams = b.itemLayoutParams;
        // Any change in the wrapped list may move the ad slots, so the whole list is refreshed.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** Turns the ad cells on or off. */
    public void setAdEnabled(boolean enabled) {
        if (adEnabled == enabled) return;
        adEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Whether a native ad is ready for this list (page "home" of the ad config). The first time one
     * is, the ad cells are added; it stays true afterwards.
     */
    public boolean isAdLoaded() {
        if (!adLoaded && adEnabled && nativeView() != null) {
            adLoaded = true;
            notifyDataSetChanged();
        }
        return adLoaded;
    }

    /** The ready native ad's view from the ad library, or null; the ad is kept for the cells. */
    @Nullable
    private View nativeView() {
        AdAdapter ready = AdManager.getInstance().getReadyAdapter("native", PAGE);
        if (!(ready instanceof BannerAdapter)) return null;
        ad = (BannerAdapter) ready;
        return adView = ad.getView();
    }

    /** The native ad the ad library counts as showing. */
    private static AdAdapter showingNative() {
        return AdManager.getInstance().showingAdapters.get(AdConstants.NATIVE_ID);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /** Number of ad cells among the first {@code innerCount} wrapped items. */
    private int adCount(int innerCount) {
        if (!adEnabled || !adLoaded) return 0;
        return innerCount / interval;
    }

    /** Ad cells sit after every {@code interval} items: with 5, positions 5, 11, 17 ... */
    private boolean isAdPosition(int position) {
        return adEnabled && adLoaded && (position + 1) % (interval + 1) == 0
                && position < getItemCount();
    }

    private int toInnerPosition(int position) {
        if (!adEnabled || !adLoaded) return position;
        return position - (position + 1) / (interval + 1);
    }

    @Override
    public int getItemCount() {
        int n = inner.getItemCount();
        return n + adCount(n);
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdPosition(position)) return VIEW_TYPE_AD;
        return inner.getItemViewType(toInnerPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isAdPosition(position)) return RecyclerView.NO_ID;
        return inner.getItemId(toInnerPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            View v = LayoutInflater.from(activity).inflate(adLayout, parent, false);
            if (itemLayoutParams != null) v.setLayoutParams(new RecyclerView.LayoutParams(itemLayoutParams));
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View cell) {
                    // Back on the screen without a new bind: reported again.
                    if (adView != null && adView.getParent() == cell && showingNative() != ad)
                        ad.state.notifyShown(ad.getAdBase());
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull View cell) {
                    // Off the screen the ad no longer counts as the showing native, which keeps the banner away;
                    // an interstitial's close no longer restores it then, so a hide for that interstitial ends here.
                    if (adView != null && adView.getParent() == cell && showingNative() == ad) {
                        adView.setVisibility(View.VISIBLE);
                        AdManager.getInstance().showingAdapters.remove(AdConstants.NATIVE_ID);
                        AdManager.getInstance().nativeShowing = false;
                    }
                }
            });
            return new AdHolder(v);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdHolder) {
            // The one native ad view moves into the cell being shown, scaled down to fit it.
            if (adView != null && adView.getParent() != holder.itemView) {
                if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
                ((ViewGroup) holder.itemView).removeAllViews();
                ((ViewGroup) holder.itemView).addView(adView);
                ViewGroup.LayoutParams own = adView.getLayoutParams();
                float scale = 1f;
                if (itemLayoutParams != null && itemLayoutParams.width > 0 && own.width > 0)
                    scale = Math.min(scale, (float) itemLayoutParams.width / own.width);
                if (itemLayoutParams != null && itemLayoutParams.height > 0 && own.height > 0)
                    scale = Math.min(scale, (float) itemLayoutParams.height / own.height);
                adView.setPivotX(0);
                adView.setPivotY(0);
                adView.setScaleX(scale);
                adView.setScaleY(scale);
                ad.state.notifyShown(ad.getAdBase());
            }
            return;
        }
        inner.onBindViewHolder(holder, toInnerPosition(position));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof AdHolder)) inner.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof AdHolder)) inner.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof AdHolder)) inner.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    /** Holder of one ad cell. */
    static final class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private final RecyclerView.Adapter adapter;
        @LayoutRes
        private final int adLayout;
        private int interval = 5;
        private boolean horizontal = false;
        @Nullable
        private RecyclerView.LayoutParams itemLayoutParams;

        /**
         * @param adLayout layout of one ad cell
         */
        public Builder(@NonNull Activity activity, @NonNull RecyclerView.Adapter<?> adapter, @LayoutRes int adLayout) {
            this.activity = activity;
            this.adapter = adapter;
            this.adLayout = adLayout;
        }

        /** One ad cell after every {@code interval} items (default 5). */
        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        /** The list scrolls horizontally. */
        public Builder horizontal() {
            this.horizontal = true;
            return this;
        }

        /** Size of an ad cell, the same as a list item. */
        public Builder setItemLayoutParams(@Nullable RecyclerView.LayoutParams params) {
            this.itemLayoutParams = params;
            return this;
        }

        public NativeAdWrapAdapter build() {
            return new NativeAdWrapAdapter(this);
        }
    }
}
