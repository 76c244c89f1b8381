// Stand-in for InMobi SDK 9.x: SdkInitializationListener.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
