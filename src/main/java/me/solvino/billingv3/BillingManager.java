package me.solvino.billingv3;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Subscription billing over Play Billing 1.x. Requests made while the service is not connected
 * wait for a (re)connection and run in order once it is set up. Callbacks arrive on the main
 * thread.
 */
public class BillingManager {

    /** A request that needs a connected client, with what to do when the connection fails. */
    private interface Request {
        void run();

        void fail(int responseCode);
    }

    private final BillingClient client;
    private final BillingListener billingListener;
    private final List<Request> pending = new ArrayList<>();
    private boolean connecting = false;
    private boolean destroyed = false;

    public BillingManager(@NonNull Activity activity, @NonNull PurchasesUpdatedListener purchasesListener,
                          @NonNull BillingListener billingListener) {
        this.billingListener = billingListener;
        // Purchase results (bought, cancelled, failed) go straight to the caller's listener.
        this.client = BillingClient.newBuilder(activity).setListener(purchasesListener).build();
    }

    /**
     * Connects and reports the owned subscriptions through BillingListener.onSubscribe.
     */
    public void connect() {
        execute(new Request() {
            @Override
            public void run() {
                billingListener.onSubscribe(querySubscriptions());
            }

            @Override
            public void fail(int responseCode) {
                billingListener.onSubscribe(new ArrayList<>());
            }
        });
    }

    /**
     * Hands the owned subscriptions to the callback; an empty list when the service is
     * unreachable.
     */
    public void queryPurchases(@NonNull final Function1<? super List<Purchase>, Unit> callback) {
        execute(new Request() {
            @Override
            public void run() {
                callback.invoke(querySubscriptions());
            }

            @Override
            public void fail(int responseCode) {
                callback.invoke(new ArrayList<>());
            }
        });
    }

    /**
     * Opens the purchase flow for a subscription; the result reaches the PurchasesUpdatedListener.
     */
    public void launchPurchase(@NonNull final Activity activity, @NonNull final String sku) {
        execute(new Request() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(sku)
                        .setType(SkuType.SUBS)
                        .build();
                client.launchBillingFlow(activity, params);
            }

            @Override
            public void fail(int responseCode) {
            }
        });
    }

    /**
     * Asks the store for the products' details; a failed connection is reported to the listener
     * with its response code (SERVICE_DISCONNECTED when the service went away).
     */
    public void querySkuDetails(@NonNull List<String> skus, @NonNull final SkuDetailsResponseListener listener,
                                @NonNull String skuType) {
        final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(skuType)
                .build();
        execute(new Request() {
            @Override
            public void run() {
                client.querySkuDetailsAsync(params, listener);
            }

            @Override
            public void fail(int responseCode) {
                listener.onSkuDetailsResponse(responseCode, null);
            }
        });
    }

    /**
     * A second try after SERVICE_DISCONNECTED: the query reconnects first when the client is no
     * longer ready.
     */
    public void retryQuerySkuDetails(@NonNull List<String> skus, @NonNull SkuDetailsResponseListener listener,
                                     @NonNull String skuType) {
        querySkuDetails(skus, listener, skuType);
    }

    /**
     * Ends the connection; later requests are dropped.
     */
    public void destroy() {
        destroyed = true;
        pending.clear();
        client.endConnection();
    }

    private List<Purchase> querySubscriptions() {
        Purchase.PurchasesResult result = client.queryPurchases(SkuType.SUBS);
        List<Purchase> list = new ArrayList<>();
        if (result.getResponseCode() == BillingResponse.OK && result.getPurchasesList() != null) {
            list.addAll(result.getPurchasesList());
        }
        return list;
    }

    private void execute(Request request) {
        if (destroyed) return;
        if (client.isReady()) {
            request.run();
            return;
        }
        pending.add(request);
        if (connecting) return;
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                connecting = false;
                List<Request> requests = new ArrayList<>(pending);
                pending.clear();
                for (Request r : requests) {
                    if (responseCode == BillingResponse.OK) r.run();
                    else r.fail(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request reconnects; waiting ones learn of the loss now.
                connecting = false;
                List<Request> requests = new ArrayList<>(pending);
                pending.clear();
                for (Request r : requests) r.fail(BillingResponse.SERVICE_DISCONNECTED);
            }
        });
    }
}
