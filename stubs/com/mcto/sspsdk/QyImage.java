// Stand-in for the iQiyi ad SDK's QyImage: an image of a native ad (the placeholder ad has none).
package com.mcto.sspsdk;

public interface QyImage {
    String getHttpUrl();
}
