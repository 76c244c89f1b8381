/*
 * Lifecycle contract that a host screen forwards to a page: create, resume, save state, destroy
 * and back press. It also extends JsModel, which is the type WebPage hands to JSBridge.
 */
package com.ralvodex.adboost.interstitial;

import android.app.Activity;
import android.os.Bundle;

import com.fineboost.utils.jsbridge.JsModel;

/**
 * 页面的分发处理器接口
 */
public interface PageHandler extends JsModel {

    public void onCreate(Activity activity, Bundle savedInstanceState);

    public void onResume();

    public void onDestroy();

    public void onSaveInstanceState(Bundle outState);

    public boolean onBackPressed();
}
