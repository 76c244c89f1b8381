/*
 * JS module named "offer", registered by the offer wall; it uses the same name as
 * OfferBridgeModule.
 */
package com.ralvodex.adboost.jsbridge;

import com.fineboost.utils.jsbridge.JsModule;

/**
 * js回调类-offer任务墙
 */
public class OfferWallBridgeModule implements JsModule{
    @Override
    public String getModuleName() {
        return "offer";
    }
}
