package com.ralvodex.adboost.callback;

/**
 * 广告获取的回调方法基类
 */
public abstract class AdCallback {
    /** 广告加载成功 */
    public abstract void onLoad();

    /** 广告重置 */
    public void onReset(){}

    /**
     * 广告播放时的信息(播放前,播放成功,播放失败等)
     * @param msg 消息内容
     */
    public abstract void onMessage(String msg);

    /** 广告播放结束后的回调 */
    public abstract void onFinish();

    /** 广告播放被取消 */
    public void onCancel(){}
}
