// Stand-in for Mintegral SDK's com.mintegral.msdk.out.SDKInitStatusListener.
package com.mintegral.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
