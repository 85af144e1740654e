// Stand-in for the iQiyi ad SDK's IQyAppComplianceInfo: the facts a download ad must show about its app
// (the placeholder ad is no download ad and has none).
package com.mcto.sspsdk;

import java.util.List;
import java.util.Map;

public interface IQyAppComplianceInfo {
    String getAppName();

    List<String> getFixInfoList();

    Map<String, String> getLinkInfoMap();
}
