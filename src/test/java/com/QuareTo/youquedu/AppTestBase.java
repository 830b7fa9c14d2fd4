package com.QuareTo.youquedu;

import android.content.Intent;
import android.os.Looper;

import com.QuareTo.youquedu.Live.ui.activity.LiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import courseserver.CourseServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test as the app on a device: the course server on this machine behind NetConfig, and
 * every media url as a one-minute stream.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final int DURATION = 60000;
    protected static CourseServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = CourseServer.start(0);
            System.setProperty("youqu.base_url", server.baseUrl());
        }
        server.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    @After
    public void tearDownHost() {
        // Screens left open must not answer the next test's events.
        List<ActivityController<?>> left = new ArrayList<>(opened);
        opened.clear();
        for (ActivityController<?> controller : left) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Opens the course screen as the 5+ front end does, and waits for its detail to show. */
    protected static ActivityController<LiveActivity> openCourse(String token, String courseid) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("token", token).putExtra("courseid", courseid).putExtra("type", "1");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        opened.add(controller);
        idleUntil(() -> controller.get().findViewById(R.id.ll_bottom).isShown());
        return controller;
    }
}
