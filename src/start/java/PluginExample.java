import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.xmlpull.v1.XmlPullParser;

import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the 5+ runtime's part for the app's native features: looks each feature's class up by
 * name in assets/data/dcloud_properties.xml, instantiates it and calls its actions with a callback
 * id, printing every callback that reaches the web view.
 *
 * mvn -q -B test -Pstart -Dstart=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    /** The page: prints callback id, status (1 OK, 9 ERROR), keep flag and message. */
    static class PrintingWebview implements IWebview {
        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void onCallback(String callbackId, String message, int status, boolean isJson, boolean keepCallback) {
            System.out.println("callback " + callbackId + " status=" + status + " keep=" + keepCallback + " " + message);
        }
    }

    /** Reads the class registered for the feature name and instantiates it, as the runtime does. */
    static IFeature feature(String name) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(RuntimeEnvironment.getApplication().getAssets().open("data/dcloud_properties.xml"), "UTF-8");
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() == XmlPullParser.START_TAG && "feature".equals(p.getName())
                    && name.equals(p.getAttributeValue(null, "name"))) {
                String className = p.getAttributeValue(null, "value");
                System.out.println("feature " + name + " -> " + className);
                return (IFeature) Class.forName(className).newInstance();
            }
        }
        throw new IllegalArgumentException("feature not registered: " + name);
    }

    @Test
    public void run() throws Exception {
        // The device: a fingerprint sensor, a secure lock screen and one enrolled finger.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        IWebview page = new PrintingWebview();
        IFeature finger = feature("FingerPlugin");

        System.out.println("> FingerPlugin.checkFingerPrint");
        finger.execute(page, "checkFingerPrint", new String[]{"cb-check"});

        System.out.println("> FingerPlugin.callFingerPrint, then the finger is recognised");
        finger.execute(page, "callFingerPrint", new String[]{"cb-call"});
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("> FingerPlugin.callFingerPrint, then FingerPlugin.calcelFingerPrint");
        finger.execute(page, "callFingerPrint", new String[]{"cb-call2"});
        finger.execute(page, "calcelFingerPrint", new String[]{"cb-cancel"});
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  (no callback for the cancel; signal cancelled: "
                + com.example.H5PlusPlugin.FingerprintUtil.cancellationSignal.isCanceled() + ")");

        IFeature mode = feature("WebViewMode");
        System.out.println("> WebViewMode.test returns " + mode.execute(page, "test", new String[]{"cb-test"}));
        System.out.println("> WebViewMode.other returns " + mode.execute(page, "other", new String[]{"cb-other"}));
    }
}
