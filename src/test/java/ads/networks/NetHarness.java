package ads.networks;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyroren.nodraw3d.Harness;
import com.ralvodex.nads.model.AdsData;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ads.adapter.AdAdapter;
import ads.adapter.BannerAdapter;
import ads.adapter.NativeAdapter;
import ads.adapter.VideoAdapter;
import ads.adapter.ViewAdapter;
import ads.cache.AdConfigService;
import ads.core.AdManager;
import ads.listener.AdsListener;

/**
 * Shared by the network adapter tests: starts the app (its AdManager inits the SDK stand-ins), builds an
 * adapter as the mediation does (config source indexed, AdManager.getOrCreateAdapter -> AdFactory, setState, load), shows it through setPage and records the
 * listener events in order.
 */
public final class NetHarness {
    private NetHarness() {}

    /** Records notify* events (names without "notify", lower case) and still runs the base listener. */
    public static final class Events extends AdsListener {
        public final List<String> list = new ArrayList<>();
        @Override public void notifyLoadStart(com.ralvodex.ads.model.AdBase b) { list.add("loadStart"); super.notifyLoadStart(b); }
        @Override public void notifyLoaded(com.ralvodex.ads.model.AdBase b) { list.add("loaded"); super.notifyLoaded(b); }
        @Override public void notifyError(com.ralvodex.ads.model.AdBase b, String m, Exception e) { list.add("error"); super.notifyError(b, m, e); }
        @Override public void notifyNoFill(com.ralvodex.ads.model.AdBase b) { list.add("error"); super.notifyNoFill(b); }
        @Override public void notifyShown(com.ralvodex.ads.model.AdBase b) { list.add("shown"); super.notifyShown(b); }
        @Override public void notifyClicked(com.ralvodex.ads.model.AdBase b) { list.add("clicked"); super.notifyClicked(b); }
        @Override public void notifyClosed(com.ralvodex.ads.model.AdBase b) { list.add("closed"); super.notifyClosed(b); }
        @Override public void notifyRewarded(com.ralvodex.ads.model.AdBase b) { list.add("rewarded"); super.notifyRewarded(b); }

        public boolean has(String e) { return list.contains(e); }
    }

    /** Starts the app as the launcher does; returns the running activity. */
    public static Activity start() {
        return Harness.launch().get();
    }

    /** An adapter made by AdFactory for (network, type, adId), given the recorder and loaded, as AdManager does. */
    public static AdAdapter load(String network, String type, String adId, Events ev) {
        AdsData data = source(network, type, adId);
        AdAdapter a = AdManager.getInstance().getOrCreateAdapter(data);
        if (a == null) throw new AssertionError("AdFactory made no adapter for " + data);
        a.setState(ev);
        a.load(data);
        idle(300);
        return a;
    }

    /** Runs the main looper until the adapter is ready or about ms have passed; returns readiness. */
    public static boolean ready(AdAdapter a, long ms) {
        for (long t = 0; t < ms; t += 100) {
            if (a.isReady("")) return true;
            idle(100);
        }
        return a.isReady("");
    }

    /** Shows a full-screen ad the way AdManager does (setPage) and lets the placeholder open. */
    public static void show(AdAdapter a, String page) {
        if (a instanceof NativeAdapter) ((NativeAdapter) a).setPage(page);
        else if (a instanceof VideoAdapter) ((VideoAdapter) a).setPage(page);
        else {
            try { // a splash (app-open) adapter has its own setPage
                a.getClass().getMethod("setPage", String.class).invoke(a, page);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        idle(300);
    }

    /** The view a banner or native adapter hands to the slot. */
    public static View view(AdAdapter a) {
        return a instanceof ViewAdapter ? ((ViewAdapter) a).getView() : ((BannerAdapter) a).getView();
    }

    /** Closes the open full-screen ad with its close button; false if none is showing. */
    public static boolean closeScreen() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            View close = d.isShowing() ? closeButton(d.getWindow().getDecorView()) : null;
            if (close != null) {
                close.performClick();
                idle(300);
                return true;
            }
        }
        return false;
    }

    private static View closeButton(View v) {
        // the stand-ins' "Close" button, or the close button of the library's own native interstitial layout
        if (v instanceof Button && "Close".contentEquals(((Button) v).getText())) return v;
        if (v.getId() == com.ralvodex.ads.R.id.ralvodex_closeBtn) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = closeButton(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** load -> ready -> show -> close of one full-screen adapter; returns the recorded events. */
    public static List<String> fullScreen(String network, String type, String adId) {
        Events ev = new Events();
        AdAdapter a = load(network, type, adId, ev);
        if (!ready(a, 3000)) throw new AssertionError(network + " " + type + " not ready: " + ev.list);
        show(a, "game");
        if (!closeScreen()) throw new AssertionError(network + " " + type + " opened no screen: " + ev.list);
        return ev.list;
    }

    /** load -> ready of one banner/native adapter; returns its view for the slot (events in ev). */
    public static View banner(String network, String type, String adId, Events ev) {
        AdAdapter a = load(network, type, adId, ev);
        if (!ready(a, 3000)) throw new AssertionError(network + " " + type + " not ready: " + ev.list);
        return view(a);
    }

    /**
     * Load step of an adapter whose placement id is empty: the mediation's load() stops an empty adId before the
     * adapter, so this sets the base and runs the adapter's own load step (onLoadStart) as load() would.
     */
    public static List<String> loadEmpty(String network, String type, String adId) {
        Events ev = new Events();
        AdsData data = source(network, type, adId);
        AdAdapter a = AdManager.getInstance().getOrCreateAdapter(data);
        a.setState(ev);
        if (adId.isEmpty()) {
            a.setAdBase(data);
            a.loadStarted = true;
            a.onLoadStart();
        } else {
            a.load(data);
        }
        idle(500);
        if (a.isReady("")) throw new AssertionError(network + " " + type + " ready with an empty placement");
        return ev.list;
    }

    /** An ad source as the ad config gives it, indexed by AdConfigService (SDK callbacks find adapters by it). */
    public static AdsData source(String network, String type, String adId) {
        AdsData data = new AdsData(network, type);
        data.adId = adId;
        try {
            Method index = AdConfigService.class.getDeclaredMethod("indexAdData", AdsData.class);
            index.setAccessible(true);
            index.invoke(AdConfigService.getInstance(), data);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return data;
    }

    public static void idle(long ms) {
        Harness.idle(ms);
    }
}
