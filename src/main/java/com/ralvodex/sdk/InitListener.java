package com.ralvodex.sdk;

/**
 * Told when AdSdk.init starts and when it has finished.
 */
public interface InitListener {
    void onStart();

    void onEnd();
}
