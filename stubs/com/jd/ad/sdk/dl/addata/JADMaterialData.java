// Stand-in for the JD ad SDK's JADMaterialData: the placeholder ad's material, the word AD with one image of
// the requested size (dp); nothing loads the image.
package com.jd.ad.sdk.dl.addata;

import java.util.Collections;
import java.util.List;

public class JADMaterialData {
    private final int imageWidth;
    private final int imageHeight;

    public JADMaterialData(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public List<String> getImageUrls() {
        return Collections.singletonList("file:///android_asset/jad_ad.png");
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getTitle() {
        return "AD";
    }

    public String getDescription() {
        return "AD";
    }

    public String getResource() {
        return "JD";
    }

    public int getMediaStyle() {
        return 1;
    }

    public String getVideoUrl() {
        return null;
    }

    public int getVideoDuration() {
        return 0;
    }

    public int getVideoResolutionWidth() {
        return 0;
    }

    public int getVideoResolutionHeight() {
        return 0;
    }
}
