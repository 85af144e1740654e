// Stand-in for the Huawei Ads SDK's AdParam: a plain request object, built by its Builder.
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
