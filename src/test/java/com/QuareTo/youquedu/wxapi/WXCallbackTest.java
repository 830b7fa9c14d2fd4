/*
 * Drives the WeChat callback screens with intents that carry a response type and an error code. It
 * then checks the shown text, the stored PayStatus.status, the dialog size and what reaches the
 * EventBus. The pay test registers this object as a subscriber, so every posted String lands in
 * posted; on the pay screen only the OK button after a success is expected to post.
 */
package com.QuareTo.youquedu.wxapi;

import android.content.Intent;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.QuareTo.youquedu.AppTestBase;
import com.QuareTo.youquedu.Live.callback.PayStatus;
import com.QuareTo.youquedu.R;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.*;

public class WXCallbackTest extends AppTestBase {
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        // Screens of earlier tests may still post their seek-bar events.
        if (!event.startsWith("visibilitySeekbar")) posted.add(event);
    }

    private static Intent resp(Class<?> screen, int type, int errCode) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(WXApiStandIn.EXTRA_RESP_TYPE, type).putExtra(WXApiStandIn.EXTRA_RESP_ERRCODE, errCode);
    }

    private static void assertShown(WXPayEntryActivity a, String text, int status) {
        assertEquals(text, ((TextView) a.findViewById(R.id.tv_pay)).getText().toString());
        assertEquals(status, PayStatus.status);
    }

    @Test // each pay result shows and stores its status; only success posts 支付成功 on OK; back is ignored
    public void payResultShowsStatusAndOnlySuccessPosts() {
        EventBus.getDefault().register(this);
        // Every pay response here uses type 5; error code -1 shows the generic error text and
        // stores -1.
        ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, resp(WXPayEntryActivity.class, 5, -1)).setup();
        WXPayEntryActivity a = c.get();
        assertShown(a, "其他错误", -1);
        Display d = a.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = a.getWindow().getAttributes();
        // The window is sized to 65% by 25% of the display, truncated to int: a 1080 by 1920
        // display would give 702 by 480.
        assertEquals((int) (d.getWidth() * 0.65), p.width);
        assertEquals((int) (d.getHeight() * 0.25), p.height);
        // Back is swallowed, so the dialog stays open until OK is pressed.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // newIntent delivers the next response to the same instance, so a shows each new result.
        c.newIntent(resp(WXPayEntryActivity.class, 5, -2));
        assertShown(a, "用户取消支付", -2);
        c.newIntent(resp(WXPayEntryActivity.class, 5, 0));
        // A success (code 0) stores 99 rather than its error code, and nothing is posted until OK
        // is pressed.
        assertShown(a, "支付成功", 99);
        assertTrue(posted.isEmpty());
        a.findViewById(R.id.acb_ok).performClick();
        assertEquals(java.util.Collections.singletonList("支付成功"), posted);
        assertTrue(a.isFinishing());
    }

    @Test // the share/login callback screen takes a WeChat response and closes
    public void entryScreenHandlesTheResponseAndCloses() {
        // Without response extras the entry screen stays open; a type 1 response with code 0 makes
        // it finish during setup.
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, resp(WXEntryActivity.class, 1, 0)).setup().get().isFinishing());
    }
}
