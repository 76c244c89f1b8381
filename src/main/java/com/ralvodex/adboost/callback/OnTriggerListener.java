/*
 * Single-method callback invoked when a click should trigger an ad.
 */
package com.ralvodex.adboost.callback;

/**
 * 点击触发广告接口
 */
public interface OnTriggerListener {
    public void onTrigger();
}
