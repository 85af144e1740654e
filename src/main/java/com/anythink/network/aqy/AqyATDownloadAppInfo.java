/*
 * Adapts the network's app compliance info to the mediation's ATAdAppInfo. The constructor copies
 * the app name, picks the publisher and version lines from the fix-info list by keyword, and reads
 * the permission, function and privacy links from the link map by fixed keys. The getters return
 * these fields. The constructor does not set appSize, appPackageName or appDownloadCount, so those
 * stay 0 or null unless assigned through the public fields.
 */
package com.anythink.network.aqy;

import android.text.TextUtils;

import com.anythink.core.api.ATAdAppInfo;
import com.mcto.sspsdk.IQyAppComplianceInfo;

import java.util.List;
import java.util.Map;

public class AqyATDownloadAppInfo extends ATAdAppInfo {

    private String logTag = AqyATDownloadAppInfo.class.getSimpleName();


    public String publisher;

    public String appVersion;

    public String appName;

    public String appPermissionLink;
    public String appPrivacyLink;
    public String functionLink;

    public String appDownloadCount;

    public String appPackageName;

    public long appSize;

    /**
     * A null list or map throws and is caught, keeping whatever was set before, such as appName.
     * The whole item string is stored, not just the value after the keyword. A later matching item
     * overwrites an earlier one, and an item with both keywords counts only as the publisher.
     */
    public AqyATDownloadAppInfo(IQyAppComplianceInfo appComplianceInfo) {

        try {
            appName = appComplianceInfo.getAppName();

            List fixInfoList = appComplianceInfo.getFixInfoList();
            Map linkInfoMap = appComplianceInfo.getLinkInfoMap();

            if (!fixInfoList.isEmpty()) {
                for (int i = 0; i < fixInfoList.size(); i++) {
                    String item = ((String) fixInfoList.get(i));

                    if (!TextUtils.isEmpty(item)) {
                        if (item.contains("开发者")) {
                            publisher = item;
                        } else if (item.contains("版本")) {
                            appVersion = item;
                        }
                    }
                }

            }
            // A missing key leaves the matching link null.
            if (!linkInfoMap.isEmpty()) {
                appPermissionLink = (String) linkInfoMap.get("权限列表");
                functionLink = (String) linkInfoMap.get("应用功能");
                appPrivacyLink = (String) linkInfoMap.get("隐私条款");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPublisher() {
        return publisher;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getAppPrivacyUrl() {
        return appPrivacyLink;
    }

    @Override
    public String getAppPermissonUrl() {
        return appPermissionLink;
    }

    @Override
    public long getAppSize() {
        return appSize;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppPackageName() {
        return appPackageName;
    }

    @Override
    public String getDownloadCount() {
        return appDownloadCount;
    }

    @Override
    public String getFunctionUrl() {
        return functionLink;
    }
}
