// Stand-in for Mintegral SDK's com.mintegral.msdk.MIntegralSDK (consent, config map, init; init always succeeds).
package com.mintegral.msdk;

import android.content.Context;

import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import adstub.PlaceholderScreen;

public class MIntegralSDK {
    private final Map<String, Integer> privateInfo = new HashMap<>();

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfo.put(key, value);
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * The config is ignored here and init always reports success with no network call, unlike the
     * SDK.
     */
    public void init(Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        PlaceholderScreen.track(context);
        PlaceholderScreen.post(() -> {
            if (listener != null) listener.onInitSuccess();
        });
    }
}
