/*
 * Base for adapters exposing an ad view via getView, with an empty onViewReady hook.
 */
package ads.adapter;

import android.view.View;

/**
 * 带广告view的适配器基类（banner）
 */
public abstract class ViewAdapter extends AdAdapter{

    /**
     * 获取广告view
     * @return
     */
    public abstract View getView();

    public void onViewReady() {
        //ignore
    }
}
