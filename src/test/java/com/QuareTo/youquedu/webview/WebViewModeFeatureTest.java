/*
 * Looks up the "WebViewMode" feature through the shared property-file helper and checks that its
 * "test" action returns a fixed string already wrapped in JSON quotes, while any other action name
 * gives null.
 */
package com.QuareTo.youquedu.webview;

import com.example.H5PlusPlugin.FingerPluginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.common.DHInterface.IFeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WebViewModeFeatureTest {
    @Test
    public void testActionReturnsWrappedValueOthersNull() throws Exception {
        IFeature f = FingerPluginTest.feature("WebViewMode");
        assertEquals("\"xxxxxxxxxx\"", f.execute(new FingerPluginTest.Page(), "test", new String[]{"id"}));
        assertNull(f.execute(new FingerPluginTest.Page(), "other", new String[]{"id"}));
    }
}
