// Stand-in for the Tanx ad SDK's TanxConfig: of the init settings only the sensor switch matters here (a
// shown table-screen ad listens for a shake only while it is on); the builder takes the others and drops them.
package com.alimm.tanx.core.config;

import java.util.List;
import java.util.Map;

public class TanxConfig {
    private boolean enableSensor = true;

    public void setEnableSensor(boolean enableSensor) {
        this.enableSensor = enableSensor;
    }

    public boolean isEnableSensor() {
        return enableSensor;
    }

    public static class Builder {
        public Builder appName(String appName) {
            return this;
        }

        public Builder appId(String appId) {
            return this;
        }

        public Builder appKey(String appKey) {
            return this;
        }

        public Builder oaidSwitch(boolean on) {
            return this;
        }

        public Builder idAllSwitch(boolean on) {
            return this;
        }

        public Builder imei(String imei) {
            return this;
        }

        public Builder oaid(String oaid) {
            return this;
        }

        public Builder setUserTag(Map<String, List<String>> userTags) {
            return this;
        }

        public Builder dark(SettingConfig settingConfig) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TanxConfig build() {
            return new TanxConfig();
        }
    }
}
