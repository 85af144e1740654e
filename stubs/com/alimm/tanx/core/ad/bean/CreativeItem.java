// Stand-in for the Tanx ad SDK's CreativeItem: the placeholder's texts; it has no images or video.
package com.alimm.tanx.core.ad.bean;

public class CreativeItem {
    /**
     * Fixed text in this stub; the SDK's bean returns the served creative's title.
     */
    public String getTitle() {
        return "AD";
    }

    public String getDescription() {
        return "Tanx placeholder ad";
    }

    public String getActionText() {
        return "Open";
    }

    public String getAdvName() {
        return "Tanx";
    }

    public String getImgSm() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getImageWidth() {
        return null;
    }

    public String getImageHeight() {
        return null;
    }

    public String getAdvLogo() {
        return null;
    }

    public String getVideoDuration() {
        return null;
    }

    public String getVideoWidth() {
        return null;
    }

    public String getVideoHeight() {
        return null;
    }
}
