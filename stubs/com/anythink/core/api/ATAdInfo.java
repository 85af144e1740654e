// Stand-in for TopOn's ATAdInfo, the facts an ad event carries: here the placement id and the local
// extras the ad was given; toString shows them as JSON.
package com.anythink.core.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {
    private final String mPlacementId;
    private final Map<String, Object> mLocalExtra;

    public ATAdInfo(String placementId, Map<String, Object> localExtra) {
        mPlacementId = placementId;
        mLocalExtra = localExtra != null ? localExtra : new HashMap<String, Object>();
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject(mLocalExtra);
        try {
            json.put("placement_id", mPlacementId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
