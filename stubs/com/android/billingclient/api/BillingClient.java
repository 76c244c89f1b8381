// Stand-in for Google Play Billing Library 1.x BillingClient: a store that offers nothing and owns nothing, so a purchase ends "not bought".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Response codes of the 1.x API. */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2, CLOSED = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private volatile int state = DISCONNECTED;
    /** The store's products on offer and the user's subscriptions: both empty, so nothing is sold. */
    private final List<SkuDetails> catalog = new ArrayList<>();
    private final List<Purchase> owned = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    /** Setup always succeeds; the result is posted on the main thread. */
    public void startConnection(final BillingClientStateListener listener) {
        if (state == CONNECTED) {
            listener.onBillingSetupFinished(BillingResponse.OK);
            return;
        }
        state = CONNECTING;
        main.post(() -> {
            if (state != CONNECTING) {
                listener.onBillingSetupFinished(BillingResponse.SERVICE_DISCONNECTED);
                return;
            }
            state = CONNECTED;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public void endConnection() {
        state = CLOSED;
    }

    /** Owned purchases: none unless something was bought. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
    }

    /** The asked products the store offers (none by default): OK with the list, on the main thread. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails d : catalog) {
            if (params.getSkusList() != null && params.getSkusList().contains(d.getSku())) found.add(d);
        }
        main.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    /**
     * The flow "opens" and ends on the main thread: a product the store does not offer (every one
     * by default) ends as not bought with ITEM_UNAVAILABLE; an offered one is bought.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return BillingResponse.SERVICE_DISCONNECTED;
        if (activity == null || params == null || params.getSku() == null) return BillingResponse.DEVELOPER_ERROR;
        main.post(() -> {
            for (SkuDetails d : catalog) {
                if (d.getSku().equals(params.getSku())) {
                    List<Purchase> bought = new ArrayList<>();
                    try {
                        bought.add(new Purchase("{\"productId\":\"" + d.getSku() + "\"}", ""));
                    } catch (org.json.JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    owned.addAll(bought);
                    purchasesListener.onPurchasesUpdated(BillingResponse.OK, bought);
                    return;
                }
            }
            purchasesListener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
        });
        return BillingResponse.OK;
    }
}
