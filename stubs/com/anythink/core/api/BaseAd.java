// Stand-in for the TopOn (AnyThink) SDK's BaseAd: the type of a loaded ad handed to TopOn.
package com.anythink.core.api;

public abstract class BaseAd {
}
