// Stand-in for the TopOn (AnyThink) SDK's ATAdAppInfo: the facts of an app that a download ad offers.
package com.anythink.core.api;

public abstract class ATAdAppInfo {
    public abstract String getPublisher();

    public abstract String getAppVersion();

    public abstract String getAppPrivacyUrl();

    public abstract String getAppPermissonUrl();

    public abstract long getAppSize();

    public abstract String getAppName();

    public abstract String getAppPackageName();

    public abstract String getDownloadCount();

    public abstract String getFunctionUrl();
}
