/*
 * Narrows AdCallback so subclasses only need to supply success and failure handling; load, message
 * and finish default to doing nothing.
 */
package com.ralvodex.adboost.callback;

/**
 * 广告获取的简单回调方法
 */
public abstract class SimpleAdCallback extends AdCallback{
    @Override
    public void onLoad() {

    }

    @Override
    public void onMessage(String msg) {

    }

    /** 广告播放成功 */
    public abstract void onSuccess();

    /** 广告播放失败 */
    public abstract void onFailure();

    @Override
    public void onFinish() {

    }
}
