/*
 * Interstitial base that adds setPage and a static layout helper. setPage writes onto adBase, so
 * load or setAdBase must run first. The helper sizes a native ad layout differently for tablets
 * and phones.
 */
package ads.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DeviceUtils;
import com.ralvodex.ads.R;
import com.ralvodex.ads.common.AdSize;

/**
 * 插屏广告的父类
 */
public abstract class NativeAdapter extends AdAdapter {

    public void setPage(String page) {
        adBase.page = page;
    }

    public static void adjustNativeLayout(ViewGroup adView) {
        View mainMedia = adView.findViewById(R.id.ralvodex_nativeAdMedia);
        // Tablets fit a 480x800 layout into 90% of the screen. A 1000x1600 screen gives 900x1440;
        // the ratio 0.625 is above 0.6, so scale is 1440/800 = 1.8 and the root becomes 864x1440.
        if (DeviceUtils.isPad(AppStart.mApp)) {
            float containerWidth = AdSize.getScreenWidth() * 0.9f;
            float containerHeight = AdSize.getScreenHeight() * 0.9f;
            // 按480x800的比例缩放布局
            float scale;
            if (0.6f < containerWidth / containerHeight) {
                scale = containerHeight / 800.0f;
            } else {
                scale = containerWidth / 480.0f;
            }
            float mediaWidth = 480.0f * scale;
            float mediaHeight = scale * 800.0f;
            // 媒体图片按1024x500的比例限制最大宽度
            float maxMediaWidth = (2.048f < mediaWidth / mediaHeight ? mediaHeight / 500.0f : mediaWidth / 1024.0f) * 1024.0f;

            View mediaParent = adView.findViewById(R.id.ralvodex_rootLayout);
            // Params are built to match the root view's own class, and RelativeLayout roots are
            // also centered; roots of other classes keep their params.
            if (mediaParent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) mediaWidth, (int) mediaHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mediaParent.setLayoutParams(params);
            } else if (mediaParent instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) mediaWidth, (int) mediaHeight);
                mediaParent.setLayoutParams(params);
            }
            if (mainMedia instanceof ImageView) {
                ((ImageView) mainMedia).setMaxWidth((int) maxMediaWidth);
            }
        } else {
            // On phones only the media image is capped, at the screen width.
            if (mainMedia instanceof ImageView) {
                ((ImageView) mainMedia).setMaxWidth(AdSize.getScreenWidth());
            }
        }
    }

}
