// Stand-in helper (no real library): the plain placeholder UI shared by the ad network SDK stand-ins
// (full-screen "ad" dialog with the network's name and a close button; solid banner/native view).
package adstub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderScreen {
    private static Activity current;
    private static Application tracking;

    private PlaceholderScreen() {
    }

    /** Remembers the resumed activity so SDK calls without an Activity can still show a screen. */
    public static synchronized void track(Context context) {
        if (context == null) return;
        Activity a = activityOf(context);
        if (a != null) current = a;
        Context app = context.getApplicationContext();
        if (!(app instanceof Application) || tracking == app) return;
        tracking = (Application) app;
        if (a == null) current = null;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle b) { current = activity; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { current = activity; }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle b) { }
            public void onActivityDestroyed(Activity activity) { if (current == activity) current = null; }
        });
    }

    /** Posts r on the main thread (SDK callbacks arrive there). */
    public static void post(Runnable r) {
        if (r != null) new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Opens a full-screen placeholder "ad" over the activity of context (or the last resumed one);
     * onOpened runs once it is shown, onClosed when the user closes it. Returns false if no activity can host it.
     */
    public static boolean show(Context context, String networkName, final Runnable onOpened, final Runnable onClosed) {
        track(context);
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing()) activity = current;
        // the house SDK stand-in keeps the app's current activity too
        if (activity == null || activity.isFinishing()) activity = com.fineboost.core.plugin.BaseAgent.currentActivity;
        if (activity == null || activity.isFinishing()) return false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(colorOf(networkName));
        TextView title = new TextView(activity);
        title.setText(networkName + " ad");
        title.setTextColor(Color.WHITE);
        title.setTextSize(28);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setOnShowListener(d -> { if (onOpened != null) onOpened.run(); });
        dialog.setOnDismissListener(d -> { if (onClosed != null) onClosed.run(); });
        dialog.show();
        return true;
    }

    /** A plain solid view of the given size (px; <=0 means match parent) showing label. */
    public static View solidView(Context context, String label, int widthPx, int heightPx) {
        TextView v = new TextView(context);
        v.setText(label);
        v.setTextColor(Color.WHITE);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(colorOf(label));
        v.setLayoutParams(new ViewGroup.LayoutParams(widthPx > 0 ? widthPx : ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx > 0 ? heightPx : ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    /** dp to px for the given context. */
    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static int colorOf(String name) {
        int h = name == null ? 0 : name.hashCode();
        // dark, saturated colour so white text stays readable
        return Color.rgb(40 + (h & 0x5f), 40 + ((h >> 8) & 0x5f), 40 + ((h >> 16) & 0x5f));
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
