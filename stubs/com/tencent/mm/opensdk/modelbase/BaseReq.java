// Stand-in for the WeChat OpenSDK's BaseReq: what every request handed to WeChat carries.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
