// Stand-in for the Tanx ad SDK's SettingConfig (display settings handed to TanxConfig.Builder.dark); the
// stand-in's placeholders have none.
package com.alimm.tanx.core.config;

public class SettingConfig {
}
