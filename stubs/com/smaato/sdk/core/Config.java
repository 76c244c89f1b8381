// Stand-in for Smaato SDK's com.smaato.sdk.core.Config and its builder.
package com.smaato.sdk.core;

/**
 * Holds only the HTTPS-only flag; Smaato's builder also sets logging.
 */
public class Config {
    private final boolean httpsOnly;

    private Config(boolean httpsOnly) {
        this.httpsOnly = httpsOnly;
    }

    public boolean isHttpsOnly() {
        return httpsOnly;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        private boolean httpsOnly;

        public ConfigBuilder setHttpsOnly(boolean httpsOnly) {
            this.httpsOnly = httpsOnly;
            return this;
        }

        public Config build() {
            return new Config(httpsOnly);
        }
    }
}
