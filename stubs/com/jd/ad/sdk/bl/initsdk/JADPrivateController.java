// Stand-in for the JD ad SDK's JADPrivateController (privacy settings): the adapter overrides none, so it
// keeps no members.
package com.jd.ad.sdk.bl.initsdk;

public abstract class JADPrivateController {
}
