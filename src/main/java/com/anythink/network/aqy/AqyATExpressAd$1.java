package com.anythink.network.aqy;

import com.mcto.sspsdk.IQyBanner;

/**
 * Forwards banner callbacks to the ad: show, click and close notify it. Render, playback and error
 * callbacks do nothing.
 */
final class AqyATExpressAd$1 implements IQyBanner.IAdInteractionListener {
  final AqyATExpressAd this$0;

  AqyATExpressAd$1(AqyATExpressAd ad) {
    this.this$0 = ad;
  }
  
  public final void onAdShow() {
    this.this$0.notifyAdImpression();
  }
  
  public final void onAdClick() {
    this.this$0.notifyAdClicked();
  }
  
  /**
   * Closing the banner is reported through notifyAdDislikeClick, because no other close
   * notification is sent from here.
   */
  public final void onAdClose() {
    this.this$0.notifyAdDislikeClick();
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
