/*
 * Drives the full-screen playback screens that open from the course screen, for three cases: a
 * live lesson, a video lesson, and a recorded replay after a live ends. Each test opens a course
 * and clicks the full-screen button to get the started Intent. fullScreen then builds the matching
 * activity from that Intent, pausing and stopping the course screen around it the way a real
 * hand-off does. backAndResume checks the way back: the full-screen screen survives going to the
 * background, returns seekTemp with result 1010, and the course screen's mPlayer2 picks up from
 * that position. fsScreen carries the latest full-screen controller from fullScreen to
 * backAndResume.
 */
package com.QuareTo.youquedu.Live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.QuareTo.youquedu.AppTestBase;
import com.QuareTo.youquedu.Live.net.RestClient;
import com.QuareTo.youquedu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static android.os.Looper.getMainLooper;
import static com.QuareTo.youquedu.Live.ui.activity.LiveActivityTest.buy;
import static com.QuareTo.youquedu.Live.ui.activity.LiveActivityTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;
import static org.robolectric.shadows.util.DataSource.toDataSource;

public class FullScreenTest extends AppTestBase {
    /**
     * These are the data sources the tests expect: LIVE for course 1's live stream, REC for the
     * replay course 1 switches to after its live ends, and V201 for the lesson course 2 opens
     * with.
     */
    private static final String LIVE = "rtmp://127.0.0.1/live/1", REC = "http://127.0.0.1/video/1.mp4", V201 = "http://127.0.0.1/video/201.mp4";

    /**
     * Reads the private playerid by reflection. The tests treat zero as no id issued yet and poll
     * until it changes, while a recorded replay is expected to keep zero.
     */
    private static int pid(Activity a) {
        return ReflectionHelpers.getField(a, "playerid");
    }

    /**
     * The position may run from at up to 499 ms past it, to allow for clock progress between
     * reading and checking. For example, with at = 5000, a position of 5320 passes, while 4990 or
     * 5600 fails.
     */
    private static void assertPlays(ShadowMediaPlayer m, String url, int at) {
        assertEquals(toDataSource(url), m.getDataSource());
        assertEquals(STARTED, m.getState());
        int ahead = m.getCurrentPositionRaw() - at;
        assertTrue("ahead " + ahead, ahead >= 0 && ahead < 500);
    }

    private static void idleFor(int s) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /**
     * Waits until the OkHttp client behind RestClient.retrofit has no running or queued calls,
     * then drains the main looper. This lets callbacks posted by the replies run before assertions
     * such as the no-toast check.
     */
    private static void awaitReplies() {
        OkHttpClient c = (OkHttpClient) RestClient.retrofit.callFactory();
        idleUntil(() -> c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Course 1 is paid, so buying it with token-rich first is what lets its live lesson play.
     */
    private static ActivityController<LiveActivity> openBoughtCourse1() throws Exception {
        buy("token-rich", 1);
        return openCourse("token-rich", "1");
    }

    /**
     * Returns the Intent the click started, or null if the click started nothing.
     */
    private static Intent clickFullScreen(LiveActivity a) {
        a.findViewById(R.id.iv_fullscreen).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Static and overwritten by each fullScreen call, so backAndResume always drives the screen
     * opened most recently.
     */
    private static ActivityController<? extends Activity> fsScreen;

    /**
     * Follows the platform's hand-off order: the course screen pauses before the new screen is set
     * up, stops only after it, and then pending main-thread work is drained.
     */
    private static <T extends Activity> T fullScreen(ActivityController<LiveActivity> live, Intent started, Class<T> type) {
        live.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        fsScreen = controller;
        T fs = controller.get();
        live.stop();
        shadowOf(getMainLooper()).idle();
        return fs;
    }

    private static FullScreenModActivity modFullScreen(ActivityController<LiveActivity> live, Intent started, String url) {
        // A video full-screen needs a positive seekValue so the start-position check below means
        // something; its mPlayer2 must then start on url at that value.
        assertTrue(started.getIntExtra("seekValue", 0) > 0);
        FullScreenModActivity fs = fullScreen(live, started, FullScreenModActivity.class);
        assertPlays(player(fs, "mPlayer2"), url, started.getIntExtra("seekValue", 0));
        return fs;
    }

    private static void backAndResume(ActivityController<LiveActivity> live, Intent started, FullScreenModActivity fs, String url) {
        // Going to the background and back goes on from where the video was.
        int at = player(fs, "mPlayer2").getCurrentPositionRaw();
        // The stored controller drives the full-screen screen through background and foreground;
        // resume must restart playback at the position read just before.
        fsScreen.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
        assertPlays(player(fs, "mPlayer2"), url, at);
        // Three seconds of play move the position past the start, so the returned seekTemp must be
        // strictly greater than seekValue.
        idleFor(3);
        fs.findViewById(R.id.tv_back).performClick();
        assertTrue(fs.isFinishing());
        assertEquals(1010, shadowOf(fs).getResultCode());
        int seekTemp = shadowOf(fs).getResultIntent().getIntExtra("seekTemp", 0);
        assertTrue(seekTemp > started.getIntExtra("seekValue", 0));
        // After destroy, no message 0 may be left on progressUpdateTimer, or progress refreshes
        // would outlive the screen.
        fsScreen.pause().stop().destroy();
        assertFalse(((Handler) ReflectionHelpers.getField(fs, "progressUpdateTimer")).hasMessages(0));
        // Delivers the full-screen result to the course screen with the original request Intent;
        // restarting it must then play url from seekTemp.
        shadowOf(live.get()).receiveResult(started, 1010, shadowOf(fs).getResultIntent());
        live.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertPlays(player(live.get(), "mPlayer2"), url, seekTemp);
    }

    @Test // (a) live lesson: full screen plays the stream, reports playered under the course screen's id, back closes
    public void liveLessonGoesFullScreenWithItsPlayerId() throws Exception {
        ActivityController<LiveActivity> live = openBoughtCourse1();
        idleUntil(() -> pid(live.get()) != 0);
        Intent started = clickFullScreen(live.get());
        // The full-screen Intent carries the course screen's playerid, so reports keep going under
        // the same id.
        assertEquals(pid(live.get()), started.getIntExtra("playerid", 0));
        FullScreenLiveActivity fs = fullScreen(live, started, FullScreenLiveActivity.class);
        ShadowMediaPlayer m = player(fs, "mPlayer");
        assertEquals(toDataSource(LIVE), m.getDataSource());
        assertEquals(STARTED, m.getState());
        // Sixty-one seconds of looper time take the live stream to PLAYBACK_COMPLETED; once the
        // requests this sets off have finished, no toast may have shown.
        idleFor(61);
        assertEquals(PLAYBACK_COMPLETED, m.getState());
        awaitReplies();
        assertNull(ShadowToast.getTextOfLatestToast());
        fs.findViewById(R.id.tv_back).performClick();
        assertTrue(fs.isFinishing());
    }

    @Test // (b) video lesson: full screen plays its playeraddr from seekValue under the same playerid, seekTemp comes back
    public void videoLessonResumesWhereFullScreenLeftOff() {
        ActivityController<LiveActivity> live = openCourse("token-rich", "2");
        idleUntil(() -> pid(live.get()) != 0);
        // Five seconds of play give a positive seekValue, which modFullScreen requires.
        idleFor(5);
        Intent started = clickFullScreen(live.get());
        assertEquals(pid(live.get()), started.getIntExtra("playerid", 0));
        backAndResume(live, started, modFullScreen(live, started, V201), V201);
    }

    @Test // (c) recorded playback after the live ends: full screen plays videoUrl without playering, seekTemp comes back
    public void recordedPlaybackGoesFullScreenWithoutPlayering() throws Exception {
        // Collects the path of every request through the interceptor below; a CopyOnWriteArrayList
        // because OkHttp's threads add to it while the test thread reads it.
        List<String> paths = new CopyOnWriteArrayList<>();
        Retrofit old = RestClient.retrofit;
        // Swaps the shared Retrofit for one whose client carries the interceptor; the finally
        // block puts the old one back so later tests use the unwrapped client.
        RestClient.retrofit = old.newBuilder().callFactory(((OkHttpClient) old.callFactory()).newBuilder()
                .addInterceptor(ch -> { paths.add(ch.request().url().encodedPath()); return ch.proceed(ch.request()); }).build()).build();
        try {
            ActivityController<LiveActivity> live = openBoughtCourse1();
            idleFor(61);
            assertEquals(toDataSource(REC), player(live.get(), "mPlayer2").getDataSource());
            idleFor(5);
            // Clearing here limits the check below to requests made after the full-screen click.
            paths.clear();
            Intent started = clickFullScreen(live.get());
            FullScreenModActivity fs = modFullScreen(live, started, REC);
            awaitReplies();
            // A recorded replay keeps playerid at 0 and must never call /api/playering.
            assertEquals(0, pid(fs));
            assertFalse(paths.toString(), paths.contains("/api/playering"));
            backAndResume(live, started, fs, REC);
        } finally {
            RestClient.retrofit = old;
        }
    }
}
