package com.anythink.network.aqy;

import com.mcto.sspsdk.IQyBanner;

/**
 * Forwards banner callbacks to the ad: show, click and close notify it. Render, playback and error
 * callbacks do nothing.
 */
final class AqyATExpressAdInteractionListener implements IQyBanner.IAdInteractionListener {
  final AqyATExpressAd ad;

  AqyATExpressAdInteractionListener(AqyATExpressAd ad) {
    this.ad = ad;
  }
  
  public final void onAdShow() {
    this.ad.notifyAdImpression();
  }
  
  public final void onAdClick() {
    this.ad.notifyAdClicked();
  }
  
  /**
   * Closing the banner is reported through notifyAdDislikeClick, because no other close
   * notification is sent from here.
   */
  public final void onAdClose() {
    this.ad.notifyAdDislikeClick();
  }
  
  public final void onRenderSuccess() {
  }
  
  public final void onAdStart() {
  }
  
  public final void onAdStop() {
  }
  
  public final void onAdComplete() {
  }
  
  public final void onAdPlayError() {
  }
}
