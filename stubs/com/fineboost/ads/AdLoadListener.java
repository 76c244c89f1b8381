// Stand-in for the fineboost house-ads SDK's load listener.
package com.fineboost.ads;

public interface AdLoadListener {
    void onAdSuccess();

    void onAdFail(String message);

    void onAdClick(String message);
}
