/*
 * JS module named "more", registered under the more wall's MoreBridge protocol.
 */
package com.ralvodex.adboost.jsbridge;

import com.fineboost.utils.jsbridge.JsModule;

/**
 * js回调类-更多任务墙
 */
public class MoreBridgeModule implements JsModule{
    @Override
    public String getModuleName() {
        return "more";
    }
}
