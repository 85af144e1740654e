// Stand-in for the JD ad SDK's IJADExtra (an ad's extra data): here a class, so that it can hold the bid price
// setting that every loaded ad reports.
package com.jd.ad.sdk.dl.model;

public class IJADExtra {
    /** Setting: the bid price in RMB cents that ads report; unset (0) means none. */
    public static int price;

    public int getPrice() {
        return price;
    }
}
