/*
 * Tests the fingerprint plugin against Robolectric's fingerprint, keyguard and package shadows and
 * reads every callback the plugin makes through the recording Page. Page and feature are public
 * static so other plugin tests can reuse them. sensor must run before each check or call so the
 * plugin sees the intended device state. Each recorded call reads "id status keep code": status 1
 * with keep true marks a started authentication, and status 9 marks an error.
 */
package com.example.H5PlusPlugin;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

@RunWith(RobolectricTestRunner.class)
public class FingerPluginTest {
    /**
     * Answers getContext with the test application and turns every callback into two strings; a
     * message that is not JSON fails the test at once.
     */
    public static class Page implements IWebview {
        public final List<String> calls = new ArrayList<>(), texts = new ArrayList<>();
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void onCallback(String id, String msg, int status, boolean isJson, boolean keep) {
            JSONObject o;
            try { o = new JSONObject(msg); } catch (JSONException e) { throw new AssertionError(msg, e); }
            // Id, status and keep come from the call itself; code is read from the JSON message,
            // and optInt gives 0 when it is absent.
            calls.add(id + " " + status + " " + keep + " " + o.optInt("code"));
            texts.add(o.optString("message"));
        }
    }

    /**
     * Scans the assets property file for a feature element whose name attribute matches, then
     * creates the class named in its value attribute by reflection. Throws AssertionError when no
     * element matches.
     */
    public static IFeature feature(String name) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(RuntimeEnvironment.getApplication().getAssets().open("data/dcloud_properties.xml"), "UTF-8");
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            // getName is null on text events, so calling equals on the constant keeps those events
            // from throwing.
            if ("feature".equals(p.getName()) && name.equals(p.getAttributeValue(null, "name"))) {
                return (IFeature) Class.forName(p.getAttributeValue(null, "value")).newInstance();
            }
        }
        throw new AssertionError("no feature " + name);
    }

    /**
     * Sets the three conditions the check inspects, plus the fingerprint feature flag, and returns
     * the shadow so a test can later make authentication succeed or fail.
     */
    public static ShadowFingerprintManager sensor(boolean hardware, boolean secure, int fingers) {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(c.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(secure);
        ShadowFingerprintManager fp = Shadow.extract(c.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(hardware);
        fp.setDefaultFingerprints(fingers);
        return fp;
    }

    private final Page page = new Page();
    private final FingerPlugin plugin = new FingerPlugin();

    private void call(String id) {
        plugin.callFingerPrint(page, new JSONArray().put(id));
    }

    @Test
    public void checkReportsNoHardwareNoLockNoFingerThenSupported() throws Exception {
        IFeature f = feature("FingerPlugin");
        // Each step removes one condition (no hardware, no secure lock, no enrolled fingerprint)
        // before all are present; the expected codes 1011, 1012, 1013 and then 1000 follow that
        // order.
        sensor(false, true, 1);
        f.execute(page, "checkFingerPrint", new String[]{"a"});
        sensor(true, false, 1);
        f.execute(page, "checkFingerPrint", new String[]{"b"});
        sensor(true, true, 0);
        f.execute(page, "checkFingerPrint", new String[]{"c"});
        sensor(true, true, 1);
        f.execute(page, "checkFingerPrint", new String[]{"d"});
        // Each check answers only once, so keep is false every time.
        assertEquals(asList("a 9 false 1011", "b 9 false 1012", "c 9 false 1013", "d 1 false 1000"), page.calls);
    }

    @Test
    public void callStartsKeptThenReportsSuccess() {
        ShadowFingerprintManager fp = sensor(true, true, 1);
        // call passes the id as the only JSON argument; the first answer keeps the callback open
        // with code 1000.
        call("k");
        fp.authenticationSucceeds();
        // Idling runs what the success path queued on the main looper; the kept callback then
        // closes with code 1002.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("k 1 true 1000", "k 1 false 1002"), page.calls);
    }

    @Test
    public void platformErrorAndFailedAttemptReachThePageAsErrors() {
        ShadowFingerprintManager fp = sensor(true, true, 1);
        // The lockout error is fed straight into the shadow's pending callback; the page then sees
        // status 9, the platform code 7 and the platform message as text.
        call("e");
        ((FingerprintManager.AuthenticationCallback) getStaticField(ShadowFingerprintManager.class, "pendingCallback"))
                .onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
        call("f");
        // A failed attempt reaches the page as code 1001; its keep flag is not pinned down, only
        // matched as a word.
        fp.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first three entries have a fixed form; the fourth is checked against a pattern
        // below.
        assertEquals(asList("e 1 true 1000", "e 9 false 7", "f 1 true 1000"), page.calls.subList(0, 3));
        assertTrue(page.calls.size() == 4 && page.calls.get(3).matches("f 9 \\w+ 1001"));
        assertEquals("Too many attempts", page.texts.get(1));
    }

    @Test
    public void cancelStopsThePendingAuthentication() {
        sensor(true, true, 1);
        call("x");
        // The method name is spelled as the plugin declares it; cancelling takes an empty argument
        // array.
        plugin.calcelFingerPrint(page, new JSONArray());
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling marks the shared cancellation signal, the shadow drops its pending callback,
        // and no further answer reaches the page.
        assertTrue(FingerprintUtil.cancellationSignal.isCanceled());
        assertNull(getStaticField(ShadowFingerprintManager.class, "pendingCallback"));
        assertEquals(asList("x 1 true 1000"), page.calls);
    }
}
