// Stand-in for the WeChat OpenSDK's BaseResp: what every reply from WeChat carries (errCode 0 is success).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
