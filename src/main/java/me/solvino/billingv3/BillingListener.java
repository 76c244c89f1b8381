package me.solvino.billingv3;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told by BillingManager about the subscriptions the user owns.
 */
public interface BillingListener {

    /**
     * Called after connect() with the owned subscriptions; empty when there are none or the
     * service could not be reached.
     */
    void onSubscribe(@NonNull List<Purchase> subs);
}
