/*
 * Robolectric tests of the consent dialog that MainActivity shows on first launch, and of
 * EulaActivity, which the dialog's footer links open. The first test checks that Back leaves the
 * dialog up and that Accept records consent in App, in its preferences and in
 * Constant.agreePolicy, so that a second launch shows no new dialog. The second test clicks each
 * footer link and uses assertPage to check the title and local asset page EulaActivity shows for
 * that intent.
 */
package com.cyroren.nodraw3d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.core.App;
import com.cyroren.nodraw3d.ui.activity.EulaActivity;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.pixel.coloring.color.by.number.R;
import com.fineboost.core.plugin.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy consent shown after the splash and the legal pages its links open. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Test
    public void consentAfterSplashCannotBeCancelledAndIsStoredOnce() {
        MainActivity a = Harness.launch().get();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        // A full down-and-up Back press; the dialog staying up shows it cannot be cancelled that
        // way.
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dlg.isShowing());
        assertFalse(App.getInstance().getGdprAccepted());

        dlg.findViewById(R.id.ewc_pp_accept).performClick();
        assertFalse(dlg.isShowing());
        assertTrue(App.getInstance().getGdprAccepted());
        // Stored under "GDPRv1" in the app's preferences, which later launches read.
        assertTrue(App.getInstance().getPreferences().getBoolean("GDPRv1", false));
        assertTrue(Constant.agreePolicy);

        // next start: no consent asked again
        a.finish();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the second launch time to finish its start-up work.
        Harness.idle(5000);
        // The latest dialog is still the first one, so the second launch created none.
        assertSame(dlg, ShadowDialog.getLatestDialog());
    }

    @Test
    public void footerLinksOpenTheLegalPages() {
        MainActivity a = Harness.launch().get();
        TextView footer = ShadowDialog.getLatestDialog().findViewById(R.id.ewc_pp_footer);
        Spanned text = (Spanned) footer.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Two links: index 1 opens the terms page and index 0 the privacy policy.
        assertEquals(2, links.length);
        links[1].onClick(footer);
        Intent eula = shadowOf(a).getNextStartedActivity();
        assertEquals("ew://" + a.getPackageName() + "/eula", eula.getDataString());
        // the manifest routes the link to EulaActivity
        assertEquals(new ComponentName(a, EulaActivity.class),
                a.getPackageManager().resolveActivity(eula, 0).activityInfo.getComponentName());
        assertPage(eula, "Terms of service", "file:///android_asset/termsofservice.html");

        links[0].onClick(footer);
        assertPage(shadowOf(a).getNextStartedActivity(), "Privacy policy", "file:///android_asset/privacypolicy.html");
        // A link path other than eula also falls back to the privacy policy.
        assertPage(new Intent(Intent.ACTION_VIEW, Uri.parse("ew://" + a.getPackageName() + "/other")),
                "Privacy policy", "file:///android_asset/privacypolicy.html");
        // no data: an empty page
        assertPage(new Intent(a, EulaActivity.class), "", null);
    }

    private static void assertPage(Intent intent, String title, String url) {
        // Pins the intent to EulaActivity in the app's package, so the intents built in the test
        // reach that activity.
        intent.setComponent(new ComponentName("com.pixel.coloring.color.by.number", EulaActivity.class.getName()));
        EulaActivity e = Robolectric.buildActivity(EulaActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) e.findViewById(R.id.dlg_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) e.findViewById(R.id.html_web_view)).getLastLoadedUrl());
        // An empty page has no close check; for a loaded page, Close must finish the activity.
        if (url != null) {
            e.findViewById(R.id.dlg_close).performClick();
            assertTrue(e.isFinishing());
        }
    }
}
