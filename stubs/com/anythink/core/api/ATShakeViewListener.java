// Stand-in for the TopOn (AnyThink) SDK's ATShakeViewListener: handed to a native ad's shake or slide view.
package com.anythink.core.api;

public interface ATShakeViewListener {
}
