// Stand-in for TopOn's AdError, the error a failed load reports (the stand-in ads fail only for an
// empty placement id).
package com.anythink.core.api;

public class AdError {
    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + mCode + " ] desc:[ " + mDesc + " ]";
    }

    public String printStackTrace() {
        return getFullErrorInfo();
    }
}
