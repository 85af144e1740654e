// Stand-in for the JD ad SDK's JADYunSdkConfig and its builder: only the app id is kept, JADYunSdk checks it.
package com.jd.ad.sdk.bl.initsdk;

public class JADYunSdkConfig {
    String appId;

    public static class Builder {
        private final JADYunSdkConfig config = new JADYunSdkConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            return this;
        }

        public Builder setPrivateController(JADPrivateController privateController) {
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public JADYunSdkConfig build() {
            return config;
        }
    }
}
