// Stand-in for the ads the iQiyi ad SDK answers its loads with: one plain placeholder of each kind, a
// solid-colour view with the word AD. getAdExtra() holds "price" (QySdk.price, when set) and a new
// "impressionId". A banner, splash or native ad is shown when its view is attached to a window; a reward
// video or full-screen ad shows over the activity it is shown on, and its video plays out after PLAY_MS
// (a splash times out after PLAY_MS). A click on AD is a click; "Skip" (splash) and "Close" (reward video,
// full screen) end the ad.
package com.mcto.sspsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class QyPlaceholderAd {
    static final long PLAY_MS = 5000;
    private static int impressions;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> extra = new HashMap<>();
    private boolean shown;

    QyPlaceholderAd() {
        if (QySdk.price != 0) {
            extra.put("price", String.valueOf(QySdk.price));
        }
        extra.put("impressionId", "qy-imp-" + (++impressions));
    }

    public Map<String, String> getAdExtra() {
        return extra;
    }

    void shown() {
    }

    void clicked(View view) {
    }

    void played() {
    }

    void closed() {
    }

    static TextView label(Context context, String text, int colour) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(colour);
        return view;
    }

    // A full-size AD with a small corner word (child 1) over it.
    static FrameLayout screen(Context context, int colour, String corner) {
        FrameLayout screen = new FrameLayout(context);
        screen.setBackgroundColor(colour);
        screen.addView(label(context, "AD", colour), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.addView(label(context, corner, Color.DKGRAY), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return screen;
    }

    // Calls shown() once, when the view is (or first gets) attached to a window.
    void whenShown(View view) {
        if (view.isAttachedToWindow()) {
            showOnce();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                showOnce();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void showOnce() {
        if (!shown) {
            shown = true;
            shown();
        }
    }

    // Reward video and full screen: shown, played after PLAY_MS, closed by "Close".
    void showOver(Activity activity, int colour) {
        final FrameLayout screen = screen(activity, colour, "Close");
        final Runnable played = this::played;
        screen.getChildAt(0).setOnClickListener(this::clicked);
        screen.getChildAt(1).setOnClickListener(v -> {
            handler.removeCallbacks(played);
            ((ViewGroup) screen.getParent()).removeView(screen);
            closed();
        });
        screen.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.postDelayed(played, PLAY_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        whenShown(screen);
        activity.addContentView(screen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static class Banner extends QyPlaceholderAd implements IQyBanner {
        private final TextView view;
        private IAdInteractionListener listener;

        Banner(Context context) {
            view = label(context, "AD", 0xFF3F51B5);
            view.setOnClickListener(this::clicked);
            whenShown(view);
        }

        @Override
        public View getBannerView() {
            return view;
        }

        @Override
        public void setBannerInteractionListener(IAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void destroy() {
            listener = null;
        }

        @Override
        void shown() {
            if (listener != null) {
                listener.onRenderSuccess();
                listener.onAdShow();
            }
        }

        @Override
        void clicked(View view) {
            if (listener != null) {
                listener.onAdClick();
            }
        }
    }

    static class Splash extends QyPlaceholderAd implements IQySplash {
        private final FrameLayout view;
        private IAdInteractionListener listener;
        private boolean over;
        private final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                if (end()) {
                    listener.onAdTimeOver();
                }
            }
        };

        Splash(Context context) {
            view = screen(context, 0xFF009688, "Skip");
            view.getChildAt(0).setOnClickListener(this::clicked);
            view.getChildAt(1).setOnClickListener(v -> {
                if (end()) {
                    listener.onAdSkip();
                }
            });
            whenShown(view);
        }

        // True once, for the event that ends the splash, when someone listens.
        private boolean end() {
            handler.removeCallbacks(timeOver);
            boolean first = !over;
            over = true;
            return first && listener != null;
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(IAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        void shown() {
            if (listener != null) {
                listener.onAdShow();
            }
            handler.postDelayed(timeOver, PLAY_MS);
        }

        @Override
        void clicked(View view) {
            if (end()) {
                listener.onAdClick();
            }
        }
    }

    static class RewardVideo extends QyPlaceholderAd implements IQyRewardVideoAd {
        private IAdInteractionListener listener;
        private boolean used;

        @Override
        public boolean isValid() {
            return !used;
        }

        @Override
        public void setRewardVideoAdInteractionListener(IAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            used = true;
            showOver(activity, 0xFFFF9800);
        }

        @Override
        public void destroy() {
            used = true;
            listener = null;
        }

        @Override
        void shown() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        void clicked(View view) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        void played() {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardVerify(new HashMap<String, Object>());
            }
        }

        @Override
        void closed() {
            if (listener != null) {
                listener.onAdClose();
            }
        }
    }

    static class FullScreen extends QyPlaceholderAd implements IQyFullScreenAd {
        private AdInteractionListener listener;

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showAd(Activity activity) {
            showOver(activity, 0xFF9C27B0);
        }

        @Override
        public void destroy() {
            listener = null;
        }

        @Override
        void shown() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        void clicked(View view) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        void played() {
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        @Override
        void closed() {
            if (listener != null) {
                listener.onAdClose();
            }
        }
    }

    static class Native extends QyPlaceholderAd implements IQyNativeAd {
        private final TextView view;
        private IQyNativeAdInteractionListener listener;

        Native(Context context) {
            view = label(context, "AD", 0xFFE91E63);
        }

        /**
         * Title, name and button text are fixed strings here, as are the click-through type,
         * template and duration below, and icon, cover and compliance info are null, where the
         * SDK's native ads take these from the ad served.
         */
        @Override
        public String getTitle() {
            return "Placeholder ad";
        }

        @Override
        public String getName() {
            return "Stand-in advertiser";
        }

        @Override
        public String getButtonText() {
            return "Open";
        }

        @Override
        public QyImage getIcon() {
            return null;
        }

        @Override
        public QyImage getCoverImage() {
            return null;
        }

        // 0: opens a page (no download); template 2: an image ad (no video).
        @Override
        public int getClickThroughType() {
            return 0;
        }

        @Override
        public int getTemplateType() {
            return 2;
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public IQyAppComplianceInfo getAppComplianceInfo() {
            return null;
        }

        @Override
        public View getAdView() {
            return view;
        }

        // The placeholder downloads and plays nothing, so these listeners are never called.
        @Override
        public void setDownloadListener(IQyAppDownloadListener listener) {
        }

        @Override
        public void setAppVideoAdListener(IQyVideoAdListener listener) {
        }

        @Override
        public void setActivityForDownloadApp(Activity activity) {
        }

        @Override
        public void render() {
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                               List<View> directDownloadViews, View closeView,
                                               IQyNativeAdInteractionListener listener) {
            this.listener = listener;
            view.setOnClickListener(this::clicked);
            for (View v : clickViews) {
                v.setOnClickListener(this::clicked);
            }
            for (View v : creativeViews) {
                v.setOnClickListener(this::buttonClicked);
            }
            for (View v : directDownloadViews) {
                v.setOnClickListener(this::buttonClicked);
            }
            if (closeView != null) {
                closeView.setOnClickListener(v -> closed());
            }
            whenShown(container);
        }

        @Override
        public void destroy() {
            listener = null;
        }

        private void buttonClicked(View v) {
            if (listener != null) {
                listener.onAdButtonClick(v, this);
            }
        }

        @Override
        void shown() {
            if (listener != null) {
                listener.onAdShow(this);
            }
        }

        @Override
        void clicked(View v) {
            if (listener != null) {
                listener.onAdClicked(v, this);
            }
        }

        @Override
        void closed() {
            if (listener != null) {
                listener.onAdClose(this);
            }
        }
    }
}
