// Stand-in for the iQiyi ad SDK's QyCustomMade: the app's answers to the SDK's device questions (the OAID).
package com.mcto.sspsdk;

public interface QyCustomMade {
    String getOaid();
}
