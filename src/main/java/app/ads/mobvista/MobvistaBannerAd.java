/*
 * Mintegral banner adapter. onLoadStart parses placement and unit ids from adBase.adId, checks
 * that MobvistaSdkInitializer has started the SDK, and then builds a fresh banner view and loads
 * it. The view's listener sets loading on success, which checkReady reports. getView hands out the
 * view and clears that flag, so a loaded banner counts as ready only until it is taken.
 */
package app.ads.mobvista;

import ads.adapter.ViewAdapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.ralvodex.ads.common.AdSize;

public class MobvistaBannerAd extends ViewAdapter {

    /**
     * A new view replaces this one on every load that passes the checks; it stays null until the
     * first such load.
     */
    private MTGBannerView bannerView;
    private String placementId, adUnitId;

    private BannerAdListener createBannerListener() {
        return new BannerAdListener() {

            //Banner广告关闭的回调
            @Override
            public void onCloseBanner() {
                DLog.d("MTGBannerLoadSuccess", "onCloseBanner");
            }

            //Banner广告加载失败的回调
            @Override
            public void onLoadFailed(String message) {
                DLog.d("MTGBannerLoadSuccess", "onLoadFailed");
                // A failure clears both flags and passes the SDK message to state with an empty
                // third argument.
                MobvistaBannerAd.this.loading = false;
                MobvistaBannerAd.this.loadStarted = false;
                state.onAdError(MobvistaBannerAd.this.adBase, message, "");
            }

            //Banner广告点击事件的回调
            @Override
            public void onClick() {
                DLog.d("MTGBannerLoadSuccess", "onClick");
                state.onAdClicked(MobvistaBannerAd.this.adBase);
            }

            //Banner广告加载成功的回调
            @Override
            public void onLoadSuccessed() {
                DLog.d("MTGBannerLoadSuccess", "onLoadSuccessed");
                // Success sets loading, which checkReady reports as ready.
                MobvistaBannerAd.this.loading = true;
                MobvistaBannerAd.this.loadStarted = false;
                state.onAdLoaded(MobvistaBannerAd.this.adBase);
            }

            //Banner广告进入全屏的回调
            @Override
            public void onShowFullScreen() {
                DLog.d("MTGBannerLoadSuccess", "onShowFullScreen");
            }

            //Banner广告全屏关闭的回调
            @Override
            public void onCloseFullScreen() {
                // The full-screen, auto-dismiss and impression callbacks only log; none of them
                // changes the flags or reaches state.
                DLog.d("MTGBannerLoadSuccess", "onCloseFullScreen");
            }

            //Banner广告自动关闭的回调
            @Override
            public void onAutoDismissBanner() {
                DLog.d("MTGBannerLoadSuccess", "onAutoDismissBanner");
            }

            //Banner广告全屏加载失败的回调
            @Override
            public void onLoadFullScreenFailed() {
                DLog.d("MTGBannerLoadSuccess", "onLoadFullScreenFailed");
            }

            @Override
            public void onLogImpression() {
                DLog.d("MTGBannerLoadSuccess", "onLogImpression");
            }
        };
    }

    private void createAndLoadBanner() {
        bannerView = new MTGBannerView(AppStart.mApp);

        // The 320x50 dp size is converted to pixels: at density 3.0 it becomes 960x150.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (AdSize.density * 320), (int) (AdSize.density * 50));
        bannerView.setLayoutParams(layoutParams);

        bannerView.init(new BannerSize(4, 320, 50), placementId, adUnitId);

        // The start is reported before the listener is attached and load is called.
        state.onAdStartLoad(adBase);
        bannerView.setBannerAdListener(createBannerListener());
        bannerView.load();
    }

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            loadKey = adBase.adId;
            // adId must split into exactly three underscore-separated parts, the second being the
            // placement id and the third the unit id: "mtg_123_456" gives 123 and 456. If adId is
            // empty, parsing is skipped and the ids keep their earlier values, which are null on
            // first use.
            if (!TextUtils.isEmpty(loadKey)) {
                String splitBanner[] = loadKey.split("_");
                if (splitBanner.length != 3) {
                    DLog.e("MobvistaBanner adId is  error " + loadKey);
                    loadStarted = false;
                    state.onAdError(adBase, "MobvistaBanner adId is error,please check your adId! " + loadKey, null);
                    return;
                }
                placementId = splitBanner[1];//banner广告的placementId
                adUnitId = splitBanner[2];//banner广告的unitId

                if (DLog.isDebug()) {
                    DLog.d("MobvistaBanner BannerPlacementId： " + placementId + " BannerUnitId： " + adUnitId);
                }
            }
            // 判断是否初始化成功
            if (!MobvistaSdkInitializer.initialized) {
                // No load happens until the initializer's flag is set; the error asks the caller
                // to load again later.
                loading = false;
                loadStarted = false;
                state.onAdError(adBase, "MobvistaBanner Init did not get results,Please load later! " + loadKey, null);
                return;
            }
            createAndLoadBanner();
        } catch (Exception e) {
            // Exceptions are only logged. loadStarted is not cleared and no error reaches state.
            e.printStackTrace();
            DLog.e(e);
        }
    }

    @Override
    public View getView() {
        // Handing out the view ends its ready state, so the next banner needs a new load.
        loading = false;
        return bannerView;
    }

    @Override
    public String getNetworkName() {
        return "mobvista";
    }
}
