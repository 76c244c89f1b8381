package com.ralvodex.adboost.model;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.fineboost.utils.http.Callback;
import com.fineboost.utils.http.HttpUtils;
import com.fineboost.utils.http.Request;
import com.fineboost.utils.http.Response;
import com.google.gson.Gson;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.AdSettings;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Self ads by kind ("banner", "native", "interstitial", "icon", "more", "offer"), fetched from the
 * ad-config host at {AdConfig.selfAdsUrl}{appkey} (JSON, see SelfAdsDocument) and kept in
 * {AdConfig.cacheDir}/selfads.json for the next start. The wall pages' html files listed in
 * "html" are fetched from .../v5/selfads/html/{name} into AdConfig.htmlDir.
 */
public final class AdDataRepository {

    /**
     * JSON document served by the host: {"ads": {"banner": [ad, ...], ...}, "restart": [ad, ...],
     * "layouts": {"banner": layout, "native": ..., "interstitial_l": ..., "interstitial_p": ...},
     * "templateMode", "buttonColor", "trackEnabled", "showOnRestart", "exchangeRate", "moreEnabled",
     * "html": ["morewall.htm", ...]}; ad = SelfAdData fields, layout = AdLayoutConfig fields.
     */
    static class SelfAdsDocument {
        Map<String, List<SelfAdData>> ads;
        List<SelfAdData> restart;
        Map<String, AdLayoutConfig> layouts;
        int templateMode;
        String buttonColor;
        Boolean trackEnabled;
        boolean showOnRestart;
        Integer exchangeRate;
        boolean moreEnabled;
        List<String> html;
    }

    private static final long REFRESH_MS = 60 * 60 * 1000L;
    private static final long RETRY_MS = 60 * 1000L;
    private static final String CACHE_FILE = "selfads.json";

    private static volatile SelfAdsDocument document;
    private static final Map<String, Integer> nextIndex = new HashMap<>();
    private static final List<Runnable> pending = new ArrayList<>();
    private static boolean initialized;
    private static boolean requesting;
    private static long nextRequestTime;

    private AdDataRepository() {
    }

    public static boolean hasAd(String type) {
        List<SelfAdData> list = getAds(type);
        return list != null && !list.isEmpty();
    }

    /** With a null page any ad of the type counts; else one without a page or with that page. */
    public static boolean hasAdForPage(String type, String page) {
        List<SelfAdData> list = getAds(type);
        if (list == null) {
            return false;
        }
        for (SelfAdData ad : list) {
            if (page == null || ad.page == null || ad.page.isEmpty() || page.equals(ad.page)) {
                return true;
            }
        }
        return false;
    }

    /** The ads of the given type in turn, or null when there is none. */
    public static synchronized SelfAdData getAd(String type) {
        List<SelfAdData> list = getAds(type);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Integer index = nextIndex.get(type);
        int i = index == null ? 0 : index % list.size();
        nextIndex.put(type, i + 1);
        return list.get(i);
    }

    public static SelfAdData getRandomAd(String type) {
        return pickRandom(getAds(type));
    }

    /** An ad meant for the first home showing after a restart, or null. */
    public static SelfAdData getRestartAd() {
        SelfAdsDocument doc = current();
        return doc == null ? null : pickRandom(doc.restart);
    }

    /** Offers for a task kind: 0 all, 1 install tasks, 2 follow tasks. */
    public static List<SelfAdData> getOffers(int task) {
        List<SelfAdData> offers = getAds("offer");
        if (offers == null || task == 0) {
            return offers;
        }
        String tasktype = task == 1 ? "install" : task == 2 ? "follow" : null;
        List<SelfAdData> result = new ArrayList<>();
        for (SelfAdData ad : offers) {
            if (tasktype != null && tasktype.equals(ad.tasktype)) {
                result.add(ad);
            }
        }
        return result;
    }

    public static List<SelfAdData> getAds(String type) {
        SelfAdsDocument doc = current();
        if (doc == null || doc.ads == null) {
            return null;
        }
        List<SelfAdData> list = doc.ads.get(type);
        return list == null ? null : Collections.unmodifiableList(list);
    }

    /**
     * Runs onReady once data is there: at once when some is present (a stale copy, older than an
     * hour, is refreshed in the background), else on the main thread after the host answered. While
     * a failed request waits for its retry (a minute), it runs at once without data.
     */
    public static void fetch(Runnable onReady) {
        boolean runNow;
        boolean request;
        synchronized (AdDataRepository.class) {
            init();
            request = !requesting && System.currentTimeMillis() >= nextRequestTime;
            if (request) {
                requesting = true;
            }
            runNow = document != null || !requesting;
            if (!runNow && onReady != null) {
                pending.add(onReady);
            }
        }
        if (request) {
            request();
        }
        if (runNow && onReady != null) {
            onReady.run();
        }
    }

    /** The current data; any access starts a due (re)fetch. */
    private static SelfAdsDocument current() {
        fetch(null);
        return document;
    }

    private static SelfAdData pickRandom(List<SelfAdData> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(new Random().nextInt(list.size()));
    }

    /** Sets the folders and reads the copy saved by an earlier run. */
    private static void init() {
        if (initialized || AppStart.mApp == null) {
            return;
        }
        initialized = true;
        File dir = new File(AppStart.mApp.getFilesDir(), "adboost");
        File htmlDir = new File(dir, "html");
        htmlDir.mkdirs();
        AdConfig.cacheDir = dir.getAbsolutePath();
        AdConfig.htmlDir = htmlDir.getAbsolutePath();
        File file = new File(dir, CACHE_FILE);
        if (file.exists()) {
            try {
                apply(parse(readFile(file)), true);
            } catch (Exception e) {
                DLog.e("adboost cached data error", e);
            }
        }
    }

    /** The system property "ads.config.base" (as for ads.cache.AdConfigService) replaces the host. */
    private static String baseUrl() {
        String base = System.getProperty("ads.config.base");
        return base != null ? base + "/v5/selfads/" : AdConfig.selfAdsUrl;
    }

    private static void request() {
        HttpUtils.get(baseUrl() + Constant.appkey, new HashMap<String, String>(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DLog.e("adboost data request failed", e);
                finish(false);
            }

            @Override
            public void onResponse(Response response) {
                boolean ok = false;
                try {
                    String json = new String(response.responseContent, StandardCharsets.UTF_8);
                    SelfAdsDocument doc = parse(json);
                    if (doc != null && doc.ads != null) {
                        apply(doc, document == null);
                        save(json);
                        fetchHtml(doc.html);
                        ok = true;
                    }
                } catch (Exception e) {
                    DLog.e("adboost data error", e);
                }
                finish(ok);
            }
        });
    }

    private static SelfAdsDocument parse(String json) {
        return new Gson().fromJson(json, SelfAdsDocument.class);
    }

    /** Makes a document current and applies its settings; first marks a start of the app. */
    private static void apply(SelfAdsDocument doc, boolean first) {
        if (doc == null) {
            return;
        }
        // Image paths in the data are relative to the self-ad folder on the host.
        Constant.currentDomain = baseUrl();
        List<SelfAdData> all = new ArrayList<>(doc.restart != null ? doc.restart : new ArrayList<SelfAdData>());
        if (doc.ads != null) {
            for (List<SelfAdData> list : doc.ads.values()) {
                all.addAll(list);
            }
        }
        for (SelfAdData ad : all) {
            ad.iconurl = Constant.getUrlResource(Constant.currentDomain, ad.iconurl);
        }
        AdConfigHolder.getInstance().update(doc.templateMode, doc.buttonColor, doc.layouts);
        if (doc.trackEnabled != null) {
            AdConfig.trackEnabled = doc.trackEnabled;
        }
        if (doc.exchangeRate != null) {
            AdConfig.exchangeRate = doc.exchangeRate;
        }
        if (first) {
            AdConfig.showOnRestart = doc.showOnRestart;
        }
        AdSettings.getInstance().setMoreEnabled(doc.moreEnabled);
        document = doc;
    }

    private static void save(String json) {
        if (AdConfig.cacheDir == null) {
            return;
        }
        writeFile(new File(AdConfig.cacheDir, CACHE_FILE), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void fetchHtml(List<String> names) {
        if (names == null || AdConfig.htmlDir == null) {
            return;
        }
        for (final String name : names) {
            final File target = new File(AdConfig.htmlDir, name);
            // Only plain names inside the html folder.
            if (!target.getParentFile().equals(new File(AdConfig.htmlDir))) {
                continue;
            }
            HttpUtils.get(baseUrl() + "html/" + name, new HashMap<String, String>(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    DLog.e("adboost html request failed: " + name, e);
                }

                @Override
                public void onResponse(Response response) {
                    writeFile(target, response.responseContent);
                }
            });
        }
    }

    private static String readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void writeFile(File file, byte[] data) {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            DLog.e("adboost write error", e);
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    private static void finish(boolean ok) {
        final List<Runnable> callbacks;
        synchronized (AdDataRepository.class) {
            requesting = false;
            nextRequestTime = System.currentTimeMillis() + (ok ? REFRESH_MS : RETRY_MS);
            callbacks = new ArrayList<>(pending);
            pending.clear();
        }
        if (callbacks.isEmpty()) {
            return;
        }
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : callbacks) {
                    r.run();
                }
            }
        });
    }
}
