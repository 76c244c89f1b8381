// Stand-in for the fineboost house-ads SDK's init result listener.
package com.fineboost.ads;

public interface AdInitResultListener {
    void onAdInitSuccess();

    void onAdInitFail(String message);
}
