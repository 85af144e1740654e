package com.anythink.network.aqy;

import com.mcto.sspsdk.IQyBanner;

/**
 * Forwards banner callbacks to the ad: show, click and close notify it. Render, playback and error
 * callbacks only read the log tag.
 */
final class AqyATExpressAd$1 implements IQyBanner.IAdInteractionListener {
  final AqyATExpressAd this$0;

  AqyATExpressAd$1(AqyATExpressAd ad) {
    this.this$0 = ad;
  }
  
  public final void onAdShow() {
    String str = this.this$0.logTag;
    this.this$0.notifyAdImpression();
  }
  
  public final void onAdClick() {
    String str = this.this$0.logTag;
    this.this$0.notifyAdClicked();
  }
  
  /**
   * Closing the banner is reported through notifyAdDislikeClick, because no other close
   * notification is sent from here.
   */
  public final void onAdClose() {
    String str = this.this$0.logTag;
    this.this$0.notifyAdDislikeClick();
  }
  
  public final void onRenderSuccess() {
    String str = this.this$0.logTag;
  }
  
  public final void onAdStart() {
    String str = this.this$0.logTag;
  }
  
  public final void onAdStop() {
    String str = this.this$0.logTag;
  }
  
  public final void onAdComplete() {
    String str = this.this$0.logTag;
  }
  
  public final void onAdPlayError() {
    String str = this.this$0.logTag;
  }
}
