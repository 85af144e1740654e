// Stand-in for the TopOn (AnyThink) SDK's ErrorCode: builds the AdError that an adapter reports, with the
// network's own code and message in its description.
package com.anythink.core.api;

public class ErrorCode {
    public static AdError getErrorCode(String code, String platformCode, String platformMsg) {
        return new AdError(code, "platform code:[ " + platformCode + " ] " + platformMsg);
    }
}
