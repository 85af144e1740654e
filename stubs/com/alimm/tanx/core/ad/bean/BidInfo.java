// Stand-in for the Tanx ad SDK's BidInfo of a self-rendered feed ad: holds its creative.
package com.alimm.tanx.core.ad.bean;

public class BidInfo {
    private final CreativeItem creativeItem = new CreativeItem();

    public CreativeItem getCreativeItem() {
        return creativeItem;
    }
}
