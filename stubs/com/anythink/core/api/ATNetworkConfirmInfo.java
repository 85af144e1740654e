// Stand-in for TopOn's ATNetworkConfirmInfo, what an ad network passes with a download confirmation;
// the placeholder ads download nothing, so it holds nothing.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
