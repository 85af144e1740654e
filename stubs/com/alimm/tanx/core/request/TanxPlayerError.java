// Stand-in for the Tanx ad SDK's TanxPlayerError (a failed video play); the placeholders play no video, so
// none is ever raised.
package com.alimm.tanx.core.request;

public class TanxPlayerError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
