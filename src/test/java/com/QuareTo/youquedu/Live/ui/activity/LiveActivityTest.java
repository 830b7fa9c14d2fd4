/*
 * Drives the course screen, LiveActivity, against the server behind RestClient. It covers detail
 * and catalog rendering, which lessons play before and after purchase, progress reporting with the
 * seek bar, what follows an ended live, screen recreation, the collect toggle, and network
 * changes. FullScreenTest and PayOrderActivityTest reuse its static helpers. player reaches the
 * ShadowMediaPlayer behind a wrapper field, text reads a TextView, and buy pays for a course from
 * the balance. catalog and play open the catalog tab and tap a lesson, while network and
 * confirmMobile change connectivity and accept the mobile-data prompt. Tests use token-rich and
 * course ids 1, 2 and 9, whose server data the assertions depend on.
 */
package com.QuareTo.youquedu.Live.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.QuareTo.youquedu.AppTestBase;
import com.QuareTo.youquedu.Live.model.BuyCourseModel;
import com.QuareTo.youquedu.Live.model.GetVideoDetailModel;
import com.QuareTo.youquedu.Live.net.RestClient;
import com.QuareTo.youquedu.Live.ui.fragment.CatalogFragment;
import com.QuareTo.youquedu.R;
import com.QuareTo.youquedu.util.LoadingDialog;
import com.QuareTo.youquedu.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;
import static org.robolectric.util.ReflectionHelpers.getField;

public class LiveActivityTest extends AppTestBase {

    /**
     * The named field holds a wrapper whose own field "player" is the MediaPlayer. Both are read
     * by reflection, so renaming either field breaks every test that calls this.
     */
    static ShadowMediaPlayer player(Object activity, String name) {
        return shadowOf((MediaPlayer) getField(getField(activity, name), "player"));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Creates an order with buyCourse, then pays it from the balance with toPayForyue using the
     * order's id and amount. Both calls run synchronously, and the payment reply is not checked,
     * so a failed purchase shows up only in later assertions.
     */
    static void buy(String token, int courseid) throws Exception {
        BuyCourseModel order = RestClient.buyCourse(courseid, token).execute().body();
        RestClient.toPayForyue("yue", order.getInfo().getId(), order.getInfo().getPaymoney(), "course", token).execute();
    }

    /**
     * The catalog is page 1 of the ViewPager; idling lets its fragment attach before the list is
     * laid out.
     */
    static RecyclerView catalog(LiveActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return laidOut(activity.findViewById(R.id.recyclerView));
    }

    /**
     * Measuring and laying out the list at 1000 by 4000 binds its view holders; without this,
     * findViewHolderForAdapterPosition can return null.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /**
     * Adapter position 0 is the header, so row counts lessons from zero. For example,
     * play(activity, 2) taps position 3, the third lesson.
     */
    static void play(LiveActivity activity, int row) {
        catalog(activity).findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void courseScreenShowsDetailCatalogAndSignUp() {
        LiveActivity activity = openCourse("token-rich", "1").get();
        assertEquals("token-rich", SharePreferenceUtil.getString(activity, "token"));
        // The loading dialog was created and is already dismissed once setup has filled the
        // detail.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("立即报名", text(activity, R.id.tv_signup));
        assertEquals("正在学习:4人 累计报名:128人", text(activity, R.id.tv_count));
        assertEquals("高中数学冲刺班", text(activity, R.id.tv_title));
        assertEquals("付费课程", text(activity, R.id.tv_fee_desc));
        assertEquals("2018-03-02 09:00:00", text(activity, R.id.tv_time));
        assertEquals("高中数学", text(activity, R.id.tv_name));
        assertEquals("课程数 2", text(activity, R.id.tv_course_num));
        assertEquals("资深讲师", text(activity, R.id.tv_labe));
        // The description is loaded into the WebView as HTML data that sets width to 100%.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.wv_desc)).getLastLoadData().data.contains("width=\"100%\""));

        RecyclerView list = catalog(activity);
        // The header row shows the counts of live and video lessons, each "(2)" for course 1.
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("(2)", text(header, R.id.tv_teach_num_live));
        assertEquals("(2)", text(header, R.id.tv_teach_num_mod));
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        View third = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("01", text(first, R.id.tv_serial_number));
        assertEquals("收费", text(first, R.id.tv_need_free));
        assertEquals("免费", text(third, R.id.tv_need_free));
        assertEquals(R.drawable.pic_live, shadowOf(((ImageView) first.findViewById(R.id.iv_live_or_mod)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pic_video, shadowOf(((ImageView) third.findViewById(R.id.iv_live_or_mod)).getDrawable()).getCreatedFromResId());
        // The highlighted lesson's description is orange; tapping the third lesson below moves the
        // highlight there and loads its video.
        assertEquals(0xFFFF9900, ((TextView) first.findViewById(R.id.tv_desc)).getCurrentTextColor());

        third.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF000000, ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_desc)).getCurrentTextColor());
        assertEquals(0xFFFF9900, ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_desc)).getCurrentTextColor());
        assertEquals(toDataSource("http://127.0.0.1/video/3.mp4"), player(activity, "mPlayer2").getDataSource());
    }

    @Test
    public void unknownCourseLeavesTheScreenWithoutDetail() {
        // Course 9 has no detail on the server, so once loading ends the bottom bar stays hidden.
        Intent intent = new Intent().putExtra("token", "token-rich").putExtra("courseid", "9").putExtra("type", "1");
        LiveActivity activity = org.robolectric.Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void accessRuleDecidesWhatPlays() throws Exception {
        ActivityController<LiveActivity> course = openCourse("token-rich", "1");
        LiveActivity activity = course.get();
        // Before purchase, course 1 shows a toast and leaves mPlayer empty. The paid lesson at row
        // 3 is refused too, while the free third lesson plays as a trial.
        assertEquals("点击报名去购买", ShadowToast.getTextOfLatestToast());
        assertNull(player(activity, "mPlayer").getDataSource());
        play(activity, 3);
        assertEquals("点击报名去购买", ShadowToast.getTextOfLatestToast());
        assertNull(player(activity, "mPlayer2").getDataSource());
        play(activity, 2);
        assertEquals("试听中", ShadowToast.getTextOfLatestToast());
        assertEquals(toDataSource("http://127.0.0.1/video/3.mp4"), player(activity, "mPlayer2").getDataSource());

        course.destroy();
        ShadowToast.reset();
        // Course 2's lessons play without any toast.
        ActivityController<LiveActivity> freeCourse = openCourse("token-rich", "2");
        LiveActivity free = freeCourse.get();
        play(free, 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(toDataSource("http://127.0.0.1/video/202.mp4"), player(free, "mPlayer2").getDataSource());

        freeCourse.destroy();
        // After buying, the live stream and the paid lesson at row 3 both play.
        buy("token-rich", 1);
        LiveActivity bought = openCourse("token-rich", "1").get();
        assertEquals(toDataSource("rtmp://127.0.0.1/live/1"), player(bought, "mPlayer").getDataSource());
        play(bought, 3);
        assertEquals(toDataSource("http://127.0.0.1/video/4.mp4"), player(bought, "mPlayer2").getDataSource());
    }

    @Test
    public void videoLessonPlaysReportsAndFollowsTheSeekBar() {
        ActivityController<LiveActivity> controller = openCourse("token-rich", "2");
        LiveActivity activity = controller.get();
        idleUntil(() -> (int) getField(activity, "playerid") != 0);
        int first = getField(activity, "playerid");
        ShadowMediaPlayer video = player(activity, "mPlayer2");
        assertEquals(ShadowMediaPlayer.State.STARTED, video.getState());
        // After 3 s the total reads 01:00 and the position is still in the first ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("01:00", text(activity, R.id.totalDuration));
        assertTrue(text(activity, R.id.currentPosition).startsWith("00:0"));

        SeekBar bar = activity.findViewById(R.id.progress);
        // Progress is in milliseconds, and the seek happens on onStopTrackingTouch, so 30000 lands
        // the player at 00:30 or later.
        bar.setProgress(30000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(video.getCurrentPositionRaw() >= 30000);
        assertTrue(text(activity, R.id.currentPosition).startsWith("00:3"));

        // The controls hide on their own; tapping the video surface brings them back.
        idleUntil(() -> activity.findViewById(R.id.ll_seekbar).getVisibility() == View.GONE);
        activity.findViewById(R.id.surfaceView2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_seekbar).getVisibility());

        // Stopping the screen pauses the player; coming back restarts it within 500 ms of where it
        // paused.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.PAUSED, video.getState());
        int at = video.getCurrentPositionRaw();
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, video.getState());
        assertTrue(video.getCurrentPositionRaw() >= at && video.getCurrentPositionRaw() < at + 500);

        // A play id the server did not issue is refused, and its message shows.
        idleUntil(() -> (int) getField(activity, "playerid") != first);
        // The test first waits until the id has changed from first, so the activity's own id
        // change cannot overwrite the 99; the next report within 61 s then gets the refusal.
        org.robolectric.util.ReflectionHelpers.setField(activity, "playerid", 99);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        idleUntil(() -> "播放记录不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void endedLiveGoesOnToItsRecordingOrTheEndImage() throws Exception {
        // Starting on Wi-Fi makes the later switch to mobile a change that raises the prompt.
        network(ConnectivityManager.TYPE_WIFI);
        buy("token-rich", 1);
        LiveActivity activity = openCourse("token-rich", "1").get();
        idleUntil(() -> (int) getField(activity, "playerid") != 0);
        int live = getField(activity, "playerid");
        // When the live ends after 61 s, mPlayer2 plays the recording on surfaceView2. The short
        // sleep and idle give late replies a chance, yet playerid must stay the live's id and no
        // toast may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(toDataSource("http://127.0.0.1/video/1.mp4"), player(activity, "mPlayer2").getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player(activity, "mPlayer2").getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView2).getVisibility());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(live, (int) getField(activity, "playerid"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // On mobile the prompt must be confirmed, and the recording keeps playing on surfaceView2
        // rather than the live surface.
        network(ConnectivityManager.TYPE_MOBILE);
        confirmMobile();
        assertEquals(toDataSource("http://127.0.0.1/video/1.mp4"), player(activity, "mPlayer2").getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player(activity, "mPlayer2").getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView2).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());

        // The lesson at row 1 is a live with no recording, so once it ends the end image shows
        // instead.
        play(activity, 1);
        idleUntil(() -> (int) getField(activity, "playerid") != live);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_live_end).getVisibility());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test // the system rebuilds the screen with its tabs; a detail with no lesson list shows empty counts
    public void tabsSurviveRecreationAndAnEmptyCatalogShowsNone() {
        ActivityController<LiveActivity> course = openCourse("token-rich", "2");
        // recreate rebuilds the activity; the test waits until the reloaded bottom bar shows
        // before reading the catalog tab again.
        course.recreate();
        LiveActivity again = course.get();
        idleUntil(() -> again.findViewById(R.id.ll_bottom).isShown());
        assertEquals("(2)", text(catalog(again).findViewHolderForAdapterPosition(0).itemView, R.id.tv_teach_num_mod));
        // A detail with nothing set must still build a header showing (0); commitNow attaches the
        // fragment at once so getView is ready.
        CatalogFragment empty = CatalogFragment.newInstance(new GetVideoDetailModel());
        again.getSupportFragmentManager().beginTransaction().add(empty, "empty").commitNow();
        View header = laidOut(empty.getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("(0)", text(header, R.id.tv_teach_num_live));
    }

    @Test
    public void collectTogglesThroughTheServer() throws Exception {
        // Marking course 2 collected beforehand makes its box open checked. Course 1 starts
        // unchecked, and the test waits for each click to take effect because the new state
        // arrives asynchronously.
        RestClient.collection(1, 2, "token-rich").execute();
        assertTrue(((CheckedTextView) openCourse("token-rich", "2").get().findViewById(R.id.ctv_collection)).isChecked());

        CheckedTextView collect = openCourse("token-rich", "1").get().findViewById(R.id.ctv_collection);
        assertFalse(collect.isChecked());
        collect.performClick();
        idleUntil(collect::isChecked);
        collect.performClick();
        idleUntil(() -> !collect.isChecked());
    }

    /** Moves the device to the given network, or to none, and lets the screens hear of it. */
    static void network(Integer type) {
        // Passing null clears the active network. The broadcast is needed because changing the
        // shadow alone tells no receiver.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirmMobile() {
        // The latest dialog must be the mobile-data prompt; its positive button resumes playback.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiToMobilePausesAndAsksAndDisconnectToasts() {
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<LiveActivity> controller = openCourse("token-rich", "2");
        LiveActivity activity = controller.get();
        ShadowMediaPlayer video = player(activity, "mPlayer2");
        assertEquals(ShadowMediaPlayer.State.STARTED, video.getState());

        network(ConnectivityManager.TYPE_MOBILE);
        // Moving from Wi-Fi to mobile pauses the video until the prompt is confirmed; losing the
        // network shows the disconnect toast.
        assertEquals(ShadowMediaPlayer.State.PAUSED, video.getState());
        confirmMobile();
        assertEquals(ShadowMediaPlayer.State.STARTED, video.getState());

        network(null);
        assertEquals(activity.getString(R.string.net_disconnect), ShadowToast.getTextOfLatestToast());

        // Closing the screen while the video plays leaves no progress refresh behind.
        Handler timer = getField(activity, "progressUpdateTimer");
        // The test waits for a pending refresh before closing, so the final check proves destroy
        // removed it.
        idleUntil(() -> timer.hasMessages(0));
        controller.pause().stop().destroy();
        assertFalse(timer.hasMessages(0));
    }
}
