// Stand-in for the iQiyi ad SDK's IQyAppDownloadListener: progress of a download ad's app (the placeholder
// ad is no download ad and never calls it).
package com.mcto.sspsdk;

public interface IQyAppDownloadListener {
    void onIdle();

    void onDownloadActive(float percent, String appName);

    void onDownloadPaused(float percent, String appName);

    void onDownloadFailed(String appName);

    void onDownloadFinished(String appName);

    void onInstalled(String appName);
}
