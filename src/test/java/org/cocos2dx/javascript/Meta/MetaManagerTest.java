/*
 * Robolectric tests that launch AppActivity fresh for each case and then drive the MetaManager
 * singleton, checking what it does through the latest toast text, log lines and its static
 * counters and flags. Log capture is cleared before each launch, so the log checks only see
 * entries from that test's startup and calls.
 */
package org.cocos2dx.javascript.Meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.MyApplication;
import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// Counters are public statics that live on between tests and that the 10 s timer raises by 10,
// so each test sets the ones it reads, away from the 60 thresholds.
@RunWith(RobolectricTestRunner.class)
public class MetaManagerTest {
    private AppActivity activity;

    @Before
    public void launch() {
        // Clearing first means the "onInitSuccess" check in the startup test can only match a log
        // written by this launch.
        ShadowLog.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * True when any entry under the tag has exactly this message; substrings do not match.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
    }

    @Test
    public void startSetsApplicationAndInstanceAndInitsSdk() {
        assertSame(activity.getApplication(), MyApplication.application);
        assertSame(activity, AppActivity.instance);
        assertSame(activity, MetaManager.getInstance().appActivity);
        assertTrue(logged("chaPingShiPin", "onInitSuccess"));
    }

    @Test
    public void showVideoRewardsPlayer() {
        MetaManager.getInstance().showVideo();
        assertEquals("获得奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chaPingShowsOnlyTipBelowSixtyAndResetsCountOnClose() {
        MetaManager.chaPingSecond = 20;
        MetaManager.getInstance().chaPing();
        assertEquals("chaPingSecond 20", ShadowToast.getTextOfLatestToast());
        // Checked with >= rather than equality, since timer ticks may raise the value; 20 is below
        // 60, so no reset happened.
        assertTrue(MetaManager.chaPingSecond >= 20);

        MetaManager.chaPingSecond = 90;
        MetaManager.getInstance().chaPing();
        assertEquals("chaPingSecond 90", ShadowToast.getTextOfLatestToast());
        // Only a reset brings 90 down below 20.
        assertTrue(MetaManager.chaPingSecond < 20);
    }

    @Test
    public void chaPingVideoPlaysOnlyOnceTimerAllows() {
        MetaManager.autoVideoBoo = false;
        MetaManager.getInstance().chaPingVideo();
        // With the flag false, no ad show is logged.
        assertFalse(logged("MetaAdApi", "onAdShow"));

        MetaManager.autoVideoBoo = true;
        MetaManager.getInstance().chaPingVideo();
        assertTrue(logged("MetaAdApi", "onAdShow"));
        assertFalse(MetaManager.autoVideoBoo);
        assertFalse(AppActivity.chaPingVideoing);
    }

    @Test
    public void showBannerShowsAtMostSixWithSixtySecondsBetween() {
        MetaManager.bannerSecond = 70;
        MetaManager.bannerCloseTimes = 0;
        MetaManager.getInstance().showBanner();
        assertEquals("进入banner", ShadowToast.getTextOfLatestToast());
        assertTrue(MetaManager.bannerSecond < 20);
        assertEquals(1, MetaManager.bannerCloseTimes);

        // bannerSecond was just reset to near zero, so this call stays under 60 and the count
        // holds at 1.
        MetaManager.getInstance().showBanner();
        assertEquals(1, MetaManager.bannerCloseTimes);

        // Six more calls that would each pass the 60 check, seven in total, still leave the count
        // at 6.
        for (int i = 0; i < 6; i++) {
            MetaManager.bannerSecond = 70;
            MetaManager.getInstance().showBanner();
        }
        assertEquals(6, MetaManager.bannerCloseTimes);
    }
}
