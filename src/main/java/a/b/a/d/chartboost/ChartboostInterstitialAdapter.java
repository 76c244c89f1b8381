/*
 * Adapts Chartboost interstitials to a NativeAdapter. onLoadStart asks the SDK to cache the
 * location taken from the ad id. The result comes back through ChartboostHelper's delegate, which
 * finds this adapter by location, and so do impression, click and close events. setPage shows the
 * ad once it is ready.
 */
package a.b.a.d.chartboost;

import ads.adapter.NativeAdapter;

import com.chartboost.sdk.Chartboost;
import com.fineboost.utils.DLog;

public class ChartboostInterstitialAdapter extends NativeAdapter {
   private String placementId;

   static {
      new ChartboostInterstitialAdapter();
   }

   @Override
   public boolean checkReady() {
      return loading;
   }

   @Override
   public void onLoadStart(){
      placementId = ChartboostHelper.stripAdPrefix(adBase.adId);
      state.logLoadStart(adBase);
      try {
         // An interstitial already cached for this location is reported ready at once, with no
         // delegate callback.
         if(Chartboost.hasInterstitial(placementId)){
            loading = true;
            loadStarted = false;
            state.logLoadSuccess(adBase);
         } else {
            Chartboost.cacheInterstitial(placementId);
         }
      }catch (Exception e){
         DLog.e(e);
         loading = false;
         state.logLoadFail(adBase,"ChartBoostInterstitial start load error",e);
      }
   }

   @Override
   public void setPage(String page) {
      if (DLog.isDebug()) DLog.d("ChartBoostInterstitial show , isReady:" + loading);
      try {
         // Readiness is cleared before showing, so a second call does nothing. placementId is set
         // only in onLoadStart, so this relies on an earlier load.
         if (loading) {
            loading = false;
            loadStarted = false;
            adBase.page = page;
            if (Chartboost.hasInterstitial(placementId)) {
               Chartboost.showInterstitial(placementId);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         loading = false;
         state.logLoadFail(adBase,"ChartBoostInterstitial show error",e);
      }
   }

   @Override
   public String getNetworkName() {
      return "chartboost";
   }
}
