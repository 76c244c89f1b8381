/*
 * Robolectric tests of the subscription dialog over the billing client held by MainActivity's
 * checkout. Without changes the client's lists hold no products and no purchases, so the dialog
 * shows plain labels and a purchase fails. Tests that need a paying store add SkuDetails to the
 * client's catalog list, or Purchase objects to its owned list, through reflection before acting.
 * The premium state is read back through App's LxConsent flag, and a toast reports each outcome.
 */
package com.cyroren.nodraw3d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.core.App;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.ixtafen.nativead.NativeAdWrapAdapter;
import com.pixel.coloring.color.by.number.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** VIP dialog over the billing stand-in: unpaid as shipped, paid by test code alone. */
@RunWith(RobolectricTestRunner.class)
public class VipDialogTest {

    /** The stand-in store's list (catalog or owned), reached by reflection: test code only. */
    @SuppressWarnings("unchecked")
    static <T> List<T> store(MainActivity a, String list) throws Exception {
        // Reads checkout's private client field, then the named private field on that client. The
        // returned reference is the client's own list, so adding to it changes what the billing
        // code sees. getDeclaredField only finds fields declared on that exact class.
        Field client = a.getCheckout().getClass().getDeclaredField("client");
        client.setAccessible(true);
        Object c = client.get(a.getCheckout());
        Field f = c.getClass().getDeclaredField(list);
        f.setAccessible(true);
        return (List<T>) f.get(c);
    }

    /**
     * Runs the activity's goto-VIP callback and idles 500 ms; the dialog it opens is then the
     * latest one Robolectric recorded.
     */
    static Dialog openVip(MainActivity a) {
        a.getGotoVipDialog().invoke();
        Harness.idle(500);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        Harness.idle(500);
    }

    /**
     * The consent flag is set true before launch and found false afterwards, as the start finds no
     * owned purchase. A monthly purchase then fails with a toast and leaves the dialog open,
     * restore finds nothing, and close dismisses the dialog.
     */
    @Test
    public void unpaidStoreShowsPlainTextsAndPurchaseEndsNotBought() {
        // a lapsed subscription: the store owns none, so the start clears the premium state
        App.getInstance().setLxConsent(true);
        MainActivity a = Harness.launch().get();
        assertFalse(App.getInstance().getLxConsent());

        Dialog vip = openVip(a);
        assertTrue(vip.isShowing());
        assertEquals("Free trial", text(vip, R.id.vip_week));
        assertEquals("Monthly", text(vip, R.id.vip_month));
        assertEquals("Yearly", text(vip, R.id.vip_year));
        tap(vip, R.id.vip_month);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(App.getInstance().getLxConsent());
        assertTrue(vip.isShowing());
        tap(vip, R.id.vip_recovery);
        assertEquals("No subscription found", ShadowToast.getTextOfLatestToast());
        tap(vip, R.id.vip_close);
        assertFalse(vip.isShowing());
    }

    @Test
    public void paidStoreShowsPricesAndPurchaseMakesThePremiumState() throws Exception {
        MainActivity a = Harness.launch().get();
        List<SkuDetails> catalog = store(a, "catalog");
        // Products are added after launch but before the dialog opens, and the dialog's texts then
        // carry these prices.
        catalog.add(new SkuDetails("{\"productId\":\"weekly_subscription\",\"price\":\"$1.99\",\"price_amount_micros\":1990000}"));
        catalog.add(new SkuDetails("{\"productId\":\"monthly_subscription\",\"price\":\"$4.99\",\"price_amount_micros\":4990000}"));
        catalog.add(new SkuDetails("{\"productId\":\"yearly_subscription\",\"price\":\"$29.99\",\"price_amount_micros\":29990000}"));
        // Cleared so that index 0 of the sent messages is the one sent by the purchase.
        UnityPlayer.clearSentMessages();

        Dialog vip = openVip(a);
        assertEquals("3 days free, then $1.99 per week", text(vip, R.id.vip_week));
        assertEquals("Monthly $4.99", text(vip, R.id.vip_month));
        Spanned year = (Spanned) ((TextView) vip.findViewById(R.id.vip_year)).getText();
        // Worked number: the struck price $59.88 is 12 times the $4.99 monthly price, shown in
        // parentheses after the yearly price.
        assertEquals("Yearly $29.99($59.88)", year.toString());
        // Takes the first strikethrough span; if the text had none, indexing the empty array would
        // throw.
        StrikethroughSpan strike = year.getSpans(0, year.length(), StrikethroughSpan.class)[0];
        assertEquals("$59.88", year.subSequence(year.getSpanStart(strike), year.getSpanEnd(strike)).toString());

        tap(vip, R.id.vip_year);
        assertTrue(App.getInstance().getLxConsent());
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertEquals("SubVIP", UnityPlayer.getSentMessages().get(0).method);
        assertFalse(vip.isShowing());

        // a subscriber's next start (the store keeps the purchase): the home list is no longer
        // wrapped with ads
        a.finish();
        // The next activity is only created, not started, so its store's owned list can be filled
        // from the first activity's, as a store keeping the purchase would have it, before start
        // runs.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        store(c.get(), "owned").addAll(store(a, "owned"));
        MainActivity next = c.start().postCreate(null).resume().visible().get();
        // 3000 ms idle so the home list is built after resume.
        Harness.idle(3000);
        RecyclerView list = next.findViewById(R.id.home_recycler_id);
        // A list not wrapped in NativeAdWrapAdapter is the subscriber layout.
        assertFalse(list.getAdapter() instanceof NativeAdWrapAdapter);
        assertTrue(App.getInstance().getLxConsent());
    }

    /**
     * With a monthly purchase owned, restore sets the consent flag, shows a success toast and
     * closes the dialog.
     */
    @Test
    public void restoreFindsAnOwnedSubscription() throws Exception {
        MainActivity a = Harness.launch().get();
        Dialog vip = openVip(a);
        List<Purchase> owned = store(a, "owned");
        // The purchase JSON here holds only productId, and the signature is empty.
        owned.add(new Purchase("{\"productId\":\"monthly_subscription\"}", ""));
        tap(vip, R.id.vip_recovery);
        assertTrue(App.getInstance().getLxConsent());
        assertEquals("Subscription restored", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isShowing());
    }
}
