/*
 * Wraps the MetaAdApi ad SDK for the game activity: rewarded video, an interstitial, a timed video
 * and a banner. init stores the activity, starts a repeating timer that raises the static counters
 * bannerSecond and chaPingSecond by 10 every 10 s, initializes the SDK, and schedules a one-shot
 * timer that sets autoVideoBoo. Each show method checks these shared counters and flags before
 * asking the SDK, and the SDK callbacks reset them, so timer threads and ad callbacks together
 * limit how often ads appear. Results reach the game through static AppActivity members such as
 * reward, showTips and chaPingVideoing.
 */
package org.cocos2dx.javascript.Meta;

import android.util.Log;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.MyApplication;
import org.cocos2dx.javascript.AppActivity;

public class MetaManager {
    private static MetaManager metaManager;

    /**
     * Lazily creates the single shared instance on first call; every later call returns that same
     * object.
     */
    public static MetaManager getInstance() {
        if (metaManager == null) {
            metaManager = new MetaManager();
        }
        return metaManager;
    }

    private static final String TAG = "chaPingShiPin";

    public AppActivity appActivity;

    /**
     * The counter timer starts before SDK init, so counters already advance while init is pending;
     * autoTime reads AppActivity.instance.chaPingVideoTime, so AppActivity.instance must be set
     * before this is called.
     */
    public void init(AppActivity appActivity) {
        this.appActivity = appActivity;

        // 一开始就开启banner计时
        bannerTime();

        MetaAdApi.get().init(MyApplication.application, "YOUR_META_APP_ID", new InitCallback() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "onInitSuccess");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                Log.d(TAG, String.format("onInitFailed: code: %1d,  msg: %2s", code, msg));
            }
        });

        autoTime();
    }

    public void showVideo() {

        // Only onAdReward grants anything, through AppActivity.reward(); showing, failing,
        // skipping or closing only logs.
        MetaAdApi.get().showVideoAd(999000000, new IAdCallback.IVideoIAdCallback() {
            @Override
            public void onAdShow() {
                Log.d("MetaAdApi", "onAdShow");
            }

            @Override
            public void onAdShowFailed(int code, String msg) {
                Log.d("MetaAdApi", "onAdShowFailed： " + msg);
            }

            @Override
            public void onAdClick() {
                Log.d("MetaAdApi", "onAdClick");
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdClickSkip() {
                Log.d("MetaAdApi", "onAdClickSkip");
            }

            @Override
            public void onAdReward() {
                Log.d("MetaAdApi", "onAdReward");
                AppActivity.reward();
            }

            @Override
            public void onAdClose(Boolean isFinished) {
                Log.d("MetaAdApi", "onAdClose");
            }

        });
    }

    public boolean bannerIsOn = false;

    /**
     * The tip with the counter shows on every call, even when throttled. chaPingSecond must be at
     * least 60, six 10-second ticks since start or since the last close; at 50 it returns without
     * showing.
     */
    public void chaPing() {
        AppActivity.showTips("chaPingSecond " + chaPingSecond);

        if (chaPingSecond < 60) {
            return;
        }
        MetaAdApi.get().showInterstitialAd(999000003, new IAdCallback() {
            @Override
            public void onAdShowFailed(int errCode, String errMsg) {
                AppActivity.showTips("插屏展示失败 errCode " + errCode + " errMsg: " + errMsg);
            }

            @Override
            public void onAdClose() {
                // Only closing resets the counter, so after a failed show it stays at 60 or more
                // and the next call tries again.
                chaPingSecond = 0;
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }
        });
    }


    /**
     * Set true by autoTime's timer thread and cleared by chaPingVideo when it starts an ad.
     */
    public static boolean autoVideoBoo;

    /**
     * Runs only after autoTime's delay has elapsed. It clears the flag and schedules the next
     * delay at once, so the next timed video is counted from the start of this one, not from its
     * close.
     */
    public void chaPingVideo() {

        if (!autoVideoBoo) {
            return;
        }

        autoVideoBoo = false;
        AppActivity.chaPingVideoing = true;

        autoTime();

        MetaAdApi.get().showVideoAd(999000001, new IAdCallback.IVideoIAdCallback() {
            @Override
            public void onAdShow() {
                Log.d("MetaAdApi", "onAdShow");
            }

            @Override
            public void onAdShowFailed(int code, String msg) {
                Log.d("MetaAdApi", "onAdShowFailed： " + msg);
                AppActivity.showTips("onAdShowFailed： " + msg);
                // Every ending callback clears chaPingVideoing so the game leaves its video state
                // whether the ad failed, was skipped, rewarded or closed.
                AppActivity.chaPingVideoing = false;
            }

            @Override
            public void onAdClick() {
                Log.d("MetaAdApi", "onAdClick");
            }

            @Override
            public void onAdClose() {
                AppActivity.chaPingVideoing = false;
            }

            @Override
            public void onAdClickSkip() {
                Log.d("MetaAdApi", "onAdClickSkip");
                AppActivity.chaPingVideoing = false;
            }

            @Override
            public void onAdReward() {
                Log.d("MetaAdApi", "onAdReward");
                AppActivity.chaPingVideoing = false;
            }

            @Override
            public void onAdClose(Boolean isFinished) {
                Log.d("MetaAdApi", "onAdClose");
                AppActivity.chaPingVideoing = false;
            }
        });
    }

    /**
     * Starts at 60 so the first showBanner call passes the time check without waiting.
     */
    public static int bannerSecond = 60;
    public static int bannerCloseTimes;

    // 横幅
    public void showBanner() {
        // Needs 60 s since the last close, no banner currently marked on, and at most 5 earlier
        // closes, so at most six banners show.
        if (bannerSecond >= 60 && !bannerIsOn && bannerCloseTimes <= 5) {
            AppActivity.showTips("进入banner");
            MetaAdApi.get().showBannerAd(999000002, new IAdCallback() {
                @Override
                public void onAdShowFailed(int errCode, String errMsg) {
                    AppActivity.showTips("banner失败 " + errCode + "  " + errMsg);
                    Log.d("banner", "banner失败 " + errCode + "  " + errMsg);
                }

                @Override
                public void onAdClose() {
                    // Restarts the 60-second wait and records the close; clearing bannerIsOn lets
                    // showBanner show again once bannerSecond reaches 60.
                    bannerSecond = 0;
                    bannerCloseTimes++;
                    bannerIsOn = false;
                }

                @Override
                public void onAdShow() {
                    // bannerIsOn is set only here, so a failed show leaves it false and the next
                    // call retries.
                    bannerIsOn = true;
                }

                @Override
                public void onAdClick() {

                }
            });
        }
    }


    public void hideBanner() {

    }


    public static int chaPingSecond;


    /**
     * Each call makes its own Timer that fires once after chaPingVideoTime minutes, e.g. 3 gives
     * 180000 ms.
     */
    public void autoTime() {
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {

                        Log.e(TAG, "可以播放插屏");

                        autoVideoBoo = true;
                    }
                },
                // 延迟时间（分钟）
                AppActivity.instance.chaPingVideoTime * 60000
        );
    }

    /**
     * Fires after 1 ms, then every 10 s, so the first tick already lifts bannerSecond from 60 to
     * 70. Neither counter is capped; they keep growing until a close resets them.
     */
    public void bannerTime() {
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        bannerSecond += 10;
                        chaPingSecond += 10;

                    }
                },
                // 延迟时间 1ms
                1,
                // 执行间隔  10s
                1000 * 10
        );
    }

}
