/*
 * Checks two start-up effects under AppTestBase: the download config the application installs, and
 * the launcher turning the menu key into a camera capture for result whose reply reaches the SDK's
 * system event listeners.
 */
package com.QuareTo.youquedu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    @Test
    public void applicationHandsTheDownloadManagerItsConfig() {
        AliyunDownloadConfig config = AliyunDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadConfig();
        // Built from the external storage root the host reports, so the expected paths follow
        // Robolectric's storage directory.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/youqu/";
        assertEquals(root + "test_save/", config.getDownloadDir());
        assertEquals(root + "encryptedApp.dat", config.getSecretImagePath());
        // At most two downloads at a time.
        assertEquals(2, config.getMaxNums());
    }

    @Test
    public void menuKeyStartsTheCaptureAndItsResultReachesTheListener() {
        // setup brings SDK_Runtime to resumed, so onKeyDown runs as on a device.
        Activity launcher = Robolectric.buildActivity(SDK_Runtime.class).setup().get();
        List<Object[]> results = new ArrayList<>();
        // Registered before the key press so the forwarded result is recorded; each args is cast
        // to Object[].
        SDK.obtainCurrentApp().registerSysEventListener((type, args) -> results.add((Object[]) args), ISysEventListener.SysEventType.onActivityResult);

        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));

        ShadowActivity.IntentForResult capture = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(110, capture.requestCode);
        assertEquals(Uri.parse("file:///sdcard/t/1.png"), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Reads the private listeners map to show that SDK_Runtime itself registered for
        // onActivityResult, through a nested or anonymous class.
        Map<?, List<?>> listeners = ReflectionHelpers.getField(SDK.obtainCurrentApp(), "listeners");
        assertTrue(listeners.get(ISysEventListener.SysEventType.onActivityResult).stream()
                .anyMatch(l -> l.getClass().getEnclosingClass() == SDK_Runtime.class));

        Intent photo = new Intent();
        // The listener should get request code 110, RESULT_OK and the same Intent, in that order.
        shadowOf(launcher).receiveResult(capture.intent, Activity.RESULT_OK, photo);
        assertArrayEquals(new Object[]{110, Activity.RESULT_OK, photo}, results.get(0));
    }
}
