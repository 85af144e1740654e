// Stand-in for the WeChat OpenSDK's PayResp: WeChat's reply to a pay request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
