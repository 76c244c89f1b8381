/*
 * JS module named "offer", registered by the offer detail page's OfferBridge protocol.
 */
package com.ralvodex.adboost.jsbridge;

import com.fineboost.utils.jsbridge.JsModule;

/**
 * js回调类-offer任务详情
 */
public class OfferBridgeModule implements JsModule{
    @Override
    public String getModuleName() {
        return "offer";
    }
}
