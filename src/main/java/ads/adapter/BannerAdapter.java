/*
 * Extends load() to size and build a RelativeLayout container, which getView returns; it stays
 * null until a load builds it.
 */
package ads.adapter;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fineboost.core.plugin.AppStart;
import com.ralvodex.ads.common.AdCommonConfig;
import com.ralvodex.ads.model.AdBase;

/**
 * 原生广告的父类
 */
public abstract class BannerAdapter extends AdAdapter {

    /**
     * Both sizes are static, shared by every subclass instance, and computed once on the first
     * load that finds them zero.
     */
    protected static int screenWidth;   // 广告view宽度（320dp）
    protected static int screenHeight;   // 广告view高度（250dp）

    public RelativeLayout container;  // 广告view容器

    @Override
    public void load(AdBase adBase) {
        // The base guard may reject the call, yet the sizing and container steps below still run.
        super.load(adBase);

        if(screenWidth == 0 && screenHeight == 0) {
            WindowManager wm = ((WindowManager) AppStart.mApp.getSystemService(Context.WINDOW_SERVICE));
            // Without a WindowManager it returns before building the container, and the sizes stay
            // zero so the next load retries.
            if(wm == null) return;
            Display display = wm.getDefaultDisplay();
            final DisplayMetrics dmTmp = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(dmTmp);
            } else display.getMetrics(dmTmp);
            float density = dmTmp.density;
            // Converts 320x250 dp to pixels: density 2.0 gives 640x500.
            screenWidth = (int) (320 * density);
            screenHeight = (int) (250 * density);
        }

        if (container == null) {
            container = new RelativeLayout(AppStart.mApp);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            container.setLayoutParams(params);
            container.setBackgroundColor(AdCommonConfig.adBackgroundColor);
        }
    }

    public View getView() {
        return container;
    }
}
