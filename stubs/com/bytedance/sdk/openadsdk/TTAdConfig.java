// Stand-in for Pangle SDK's com.bytedance.sdk.openadsdk.TTAdConfig and its builder.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private String appName;
    /**
     * Stored but never read in this stub, so this flag and supportMultiProcess change nothing,
     * unlike Pangle, which applies them.
     */
    private boolean allowShowPageWhenScreenLock;
    private boolean supportMultiProcess;
    private int coppa;
    private int gdpr;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getCoppa() {
        return coppa;
    }

    public int getGDPR() {
        return gdpr;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder coppa(int coppa) {
            config.coppa = coppa;
            return this;
        }

        public Builder setGDPR(int gdpr) {
            config.gdpr = gdpr;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
