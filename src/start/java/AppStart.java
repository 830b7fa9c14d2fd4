/*
 * Starts a CourseServer on a free port and points youqu.base_url at it, makes every media source
 * one minute long, then reads the application's download config. It resolves and runs the
 * manifest's launcher, has it start LiveActivity, and builds that screen from the recorded intent.
 * After polling the main looper until the detail shows, it prints the title, count, tabs, catalog
 * rows, sign-up text and latest toast.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.QuareTo.youquedu.Live.ui.activity.LiveActivity;
import com.QuareTo.youquedu.R;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import courseserver.CourseServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Boots the app as a device would, with Robolectric as its host: the course server on this
 * machine, the application and launcher from the manifest, then the course screen as the 5+ front
 * end opens it. Prints what each step did and what the screen shows.
 *
 * mvn -q -B test -Pstart [-Dcourseid=1] [-Dtoken=token-rich]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the property is set before any activity is
        // built.
        CourseServer server = CourseServer.start(0);
        System.setProperty("youqu.base_url", server.baseUrl());
        // The host's media player: every url is a one-minute stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        System.out.println("course server: " + server.baseUrl());

        Application app = RuntimeEnvironment.getApplication();
        AliyunDownloadConfig config = AliyunDownloadManager.getInstance(app).getDownloadConfig();
        System.out.println("application " + app.getClass().getName() + ": download dir " + config.getDownloadDir()
                + ", key file " + config.getSecretImagePath() + ", at most " + config.getMaxNums() + " downloads");

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // First match only; an app with no launcher activity throws IndexOutOfBoundsException
        // here.
        ResolveInfo launcherInfo = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // setup drives create, start and resume, so the launcher runs its start-up code.
        Activity launcher = Robolectric.buildActivity(Class.forName(launcherInfo.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("launcher " + launcher.getClass().getName() + ": resumed=" + !launcher.isFinishing());

        String courseid = System.getProperty("courseid", "1");
        launcher.startActivity(new Intent(launcher, LiveActivity.class)
                .putExtra("token", System.getProperty("token", "token-rich")).putExtra("courseid", courseid).putExtra("type", "1"));
        // Robolectric records started activities instead of launching them, so the intent is taken
        // back and built here.
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        LiveActivity course = Robolectric.buildActivity(LiveActivity.class, opened).setup().get();
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds, for server replies to
        // reach the main looper; ll_bottom showing marks a loaded detail.
        for (int i = 0; i < 500 && !course.findViewById(R.id.ll_bottom).isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("course screen for course " + courseid + ":");
        if (!course.findViewById(R.id.ll_bottom).isShown()) {
            System.out.println("  no detail from the server");
            return;
        }
        System.out.println("  title: " + text(course.getWindow().getDecorView(), R.id.tv_title));
        System.out.println("  " + text(course.getWindow().getDecorView(), R.id.tv_count));
        TabLayout tabs = course.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("  tab: " + tabs.getTabAt(i).getText());
        ((ViewPager) course.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling after selecting page 1, which holds the catalog, lets its fragment create the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = course.findViewById(R.id.recyclerView);
        // No real layout happens under Robolectric, so a 1080 by 10000 box is measured and laid
        // out to bind every row before holders are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        System.out.println("  catalog: live " + text(header, R.id.tv_teach_num_live) + ", video " + text(header, R.id.tv_teach_num_mod));
        // Positions between the header at 0 and the last item are lesson rows; the last item is
        // left out.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("  " + text(row, R.id.tv_serial_number) + " " + text(row, R.id.tv_desc) + " [" + text(row, R.id.tv_need_free) + "]");
        }
        System.out.println("  sign-up: " + text(course.getWindow().getDecorView(), R.id.tv_signup));
        // Null when no toast was shown.
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    /**
     * Throws when the id is missing under root or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
