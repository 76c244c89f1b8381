/*
 * Builds the network adapter for an AdBase with two string switches. create() rejects configs that
 * fail isValid and picks a builder by type; that builder picks a concrete class by network name.
 * Matching is exact and case-sensitive, and an unknown type or name yields null, so callers must
 * null-check. The builders return different bases: ViewAdapter for banner, NativeAdapter for
 * interstitial, BannerAdapter for native, SplashAdapter for splash and VideoAdapter for video.
 */
package ads.adapter;

import ads.admob.nativead.AdMobAppOpen;
import ads.admob.nativead.AdMobBanner;
import ads.admob.nativead.AdMobInterstitial;
import ads.admob.nativead.AdMobNativeAd;
import ads.admob.nativead.AdMobNativeBanner;
import ads.admob.nativead.AdMobRectangleBanner;
import ads.admob.nativead.AdMobRewardedVideo;
import ads.admob.nativead.AdmobNativeInterstitial;
import ads.a4g.BannerAd;
import ads.a4g.A4gInterstitial;
import ads.a4g.A4gNativeAd;
import ads.a4g.A4gRewardedVideo;
import ads.applovin.AppLovinBanner;
import ads.applovin.AppLovinInterstitial;
import ads.applovin.AppLovinVideo;
import a.b.a.d.chartboost.ChartboostBannerAdapter;
import a.b.a.d.chartboost.ChartboostInterstitialAdapter;
import a.b.a.d.chartboost.ChartboostVideoAdapter;
import a.b.a.d.facebook.FacebookBannerAdapter;
import a.b.a.d.facebook.FacebookInterstitialAdapter;
import a.b.a.d.facebook.FacebookRewardedVideoAdapter;
import app.ads.bidding.facebook.video.FacebookVideoBidder;
import app.ads.bidding.facebook.video.FbiddingInterstitial;
import ads.fineboost.FineBoostInterstitialAgent;
import ads.fineboost.FineBoostRewardedAgent;
import ads.helium.HeliumInterstitialAgent;
import ads.helium.HeliumRewardedAgent;
import ads.inmobi.InMobiBannerAgent;
import ads.inmobi.InMobiInterstitialAgent;
import ads.inmobi.InMobiNativeAgent;
import ads.inmobi.InMobiVideoAgent;
import app.ads.ironsource.IronSourceInterstitialAd;
import app.ads.ironsource.IronSourceRewardedVideoAd;
import app.ads.mobvista.MobvistaBannerAd;
import app.ads.mobvista.MobvistaInterstitialAd;
import app.ads.mobvista.MobvistaRewardedVideoAd;
import app.ads.smaato.SmaatoBannerAgent;
import app.ads.smaato.SmaatoInterstitialAgent;
import app.ads.toutiao.ToutiaoInterstitialAdapter;
import app.ads.toutiao.ToutiaoVideoAdapter;
import app.ads.unity.UnityInterstitialAdapter;
import app.ads.unity.UnityVideoAdapter;
import ads.vungle.VungleBannerAdapter;
import ads.vungle.VungleInterstitialAdapter;
import ads.vungle.VungleNativeAdapter;
import ads.vungle.VungleVideoAdapter;
import ads.core.AdPlatformDetector;

import android.text.TextUtils;

import com.ralvodex.ads.model.AdBase;

/**
 * 统一广告工厂类
 */
public class AdFactory {

    /**
     * 根据不同平台创建不同广告实例
     */
    public static AdAdapter create(AdBase adBase) {
        // Only validated configs reach a builder. For example, type "video" with name "fbidding"
        // yields a FacebookVideoBidder, while type "Banner" matches no branch and falls through to
        // null.
        if (isValid(adBase)) {
            if ("banner".equals(adBase.type)) {
                return createBanner(adBase);

            } else if ("interstitial".equals(adBase.type)) {
                return createInterstitial(adBase);

            } else if ("splash".equals(adBase.type)) {
                return createSplash(adBase);

            } else if ("native".equals(adBase.type)) {
                return createNative(adBase);

            } else if ("video".equals(adBase.type)) {
                return createVideo(adBase);
            }
        }
        // Reached for an invalid config or for a type outside the five handled ones.
        return null;
    }

    /**
     * Requires a non-null config with a non-empty name and type, and the named network reported
     * available by AdPlatformDetector. The type's value is not checked here, so an unknown type
     * passes and create() then returns null.
     */
    public static boolean isValid(AdBase adBase) {
        return adBase!=null
                && !TextUtils.isEmpty(adBase.name)
                && !TextUtils.isEmpty(adBase.type)
                && AdPlatformDetector.isPlatformAvailable(adBase.name);
    }

    /**
     * When called directly, the builders skip isValid, so base must be non-null and network
     * availability is not checked.
     */
    public static ViewAdapter createBanner(AdBase base) {
        // Names are compared literal-first, so a null name just fails every branch and ends in
        // null.
        if ("admob".equals(base.name)) {
            return new AdMobBanner();

        } else if ("adnative".equals(base.name)) {
            // The name "adnative" selects AdMob native-based classes, here and in the interstitial
            // and native builders.
            return new AdMobNativeBanner();

        } else if ("facebook".equals(base.name)) {
            return new FacebookBannerAdapter();

        } else if ("inmobi".equals(base.name)) {
            return new InMobiBannerAgent();

        } else if ("smaato".equals(base.name)) {
            return new SmaatoBannerAgent();

        } else if ("vungle".equals(base.name)) {
            return new VungleBannerAdapter();

        } else if ("applovin".equals(base.name)) {
            return new AppLovinBanner();

        } else if ("chartboost".equals(base.name)){
            return new ChartboostBannerAdapter();

        } else if ("a4g".equals(base.name)){
            return new BannerAd();

        } else if ("mobvista".equals(base.name)) {
            return new MobvistaBannerAd();
        }
        // Ten names are handled for banners; any other, such as "ironsrc", returns null.
        return null;
    }

    /**
     * Interstitials cover sixteen names, the widest set; "fbidding", "fineboost", "helium",
     * "unityads" and "ironsrc" appear here but not in the banner builder.
     */
    public static NativeAdapter createInterstitial(AdBase base) {
        if ("admob".equals(base.name)) {
            return new AdMobInterstitial();

        } else if ("adnative".equals(base.name)) {
            return new AdmobNativeInterstitial();

        } else if ("facebook".equals(base.name)) {
            return new FacebookInterstitialAdapter();

        } else if ("ironsrc".equals(base.name)) {
            return new IronSourceInterstitialAd();

        } else if ("unityads".equals(base.name)) {
            return new UnityInterstitialAdapter();

        } else if ("vungle".equals(base.name)) {
            return new VungleInterstitialAdapter();

        } else if ("fbidding".equals(base.name)) {
            return new FbiddingInterstitial();

        } else if ("inmobi".equals(base.name)) {
            return new InMobiInterstitialAgent();

        } else if ("chartboost".equals(base.name)){
            return new ChartboostInterstitialAdapter();

        } else if ("smaato".equals(base.name)) {
            return new SmaatoInterstitialAgent();

        } else if ("fineboost".equals(base.name)) {
            return new FineBoostInterstitialAgent();

        } else if ("applovin".equals(base.name)) {
            return new AppLovinInterstitial();

        } else if ("toutiao".equals(base.name)) {
            return new ToutiaoInterstitialAdapter();

        } else if ("helium".equals(base.name)) {
            return new HeliumInterstitialAgent();

        } else if ("a4g".equals(base.name)) {
            return new A4gInterstitial();

        } else if ("mobvista".equals(base.name)) {
            return new MobvistaInterstitialAd();
        }
        return null;
    }

    /**
     * Native covers five names. Here "admob" gives the rectangle banner class, while "adnative"
     * gives the AdMob native ad.
     */
    public static BannerAdapter createNative(AdBase base) {
        if ("admob".equals(base.name)) {
            return new AdMobRectangleBanner();

        } else if ("adnative".equals(base.name)) {
            return new AdMobNativeAd();

        } else if ("vungle".equals(base.name)) {
            return new VungleNativeAdapter();

        } else if ("inmobi".equals(base.name)) {
            return new InMobiNativeAgent();

        } else if ("a4g".equals(base.name)) {
            return new A4gNativeAd();
        }
        return null;
    }

    /**
     * Only "admob" yields a splash adapter; every other network returns null.
     */
    public static SplashAdapter createSplash(AdBase base) {
        if ("admob".equals(base.name)) {
            return new AdMobAppOpen();

        }
        return null;
    }

    /**
     * Video covers fourteen names. Unlike interstitials it has no "adnative" or "smaato" branch,
     * so those return null for type "video".
     */
    public static VideoAdapter createVideo(AdBase base) {
        if ("admob".equals(base.name)) {
            return new AdMobRewardedVideo();

        } else if ("facebook".equals(base.name)) {
            return new FacebookRewardedVideoAdapter();

        } else if ("ironsrc".equals(base.name)) {
            return new IronSourceRewardedVideoAd();

        } else if ("unityads".equals(base.name)) {
            return new UnityVideoAdapter();

        } else if ("vungle".equals(base.name)) {
            return new VungleVideoAdapter();

        } else if ("fbidding".equals(base.name)) {
            return new FacebookVideoBidder();

        } else if ("inmobi".equals(base.name)) {
            return new InMobiVideoAgent();

        } else if ("chartboost".equals(base.name)) {
            return new ChartboostVideoAdapter();

        } else if ("fineboost".equals(base.name)) {
            return new FineBoostRewardedAgent();

        } else if ("applovin".equals(base.name)) {
            return new AppLovinVideo();

        } else if("toutiao".equals(base.name)) {
            return new ToutiaoVideoAdapter();

        } else if ("helium".equals(base.name)) {
            return new HeliumRewardedAgent();

        } else if ("a4g".equals(base.name)) {
            return new A4gRewardedVideo();

        } else if ("mobvista".equals(base.name)){
            return new MobvistaRewardedVideoAd();
        }
        return null;
    }
}
