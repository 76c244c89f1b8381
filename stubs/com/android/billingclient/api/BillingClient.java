// Stand-in for Google Play Billing Library 1.x BillingClient: no store, always answers "not bought".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

    /** Response codes of the 1.x API. */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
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

    /** Owned purchases from the (empty) cache: none. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>());
    }

    /** The store offers none of the asked products: OK with an empty list, on the main thread. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        main.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<>()));
    }

    /** The flow "opens" and ends as not bought: USER_CANCELED is posted to the purchases listener. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return BillingResponse.SERVICE_DISCONNECTED;
        if (activity == null || params == null || params.getSku() == null) return BillingResponse.DEVELOPER_ERROR;
        main.post(() -> purchasesListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }
}
