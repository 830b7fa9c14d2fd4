/*
 * Checks that SharePreferenceUtil.setValue stores strings, booleans, floats, ints and longs in the
 * SP_SETTING preferences file, and that clearSpData empties it. Values are read back through a
 * separate handle on the same file. A Set is rejected with IllegalArgumentException, and null
 * makes setValue return false.
 */
package com.QuareTo.youquedu.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {

    @Test
    public void storesEachValueTypeAndClearsAll() {
        Context context = RuntimeEnvironment.getApplication();
        // The handle is cached from the first context; this test's application starts it anew.
        ReflectionHelpers.setStaticField(SharePreferenceUtil.class, "sp", null);
        // Opens the same file the utility writes, so each value can be checked in its own type.
        SharedPreferences file = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        assertTrue(SharePreferenceUtil.setValue(context, SharePreferenceUtil.TOKEN, "abc"));
        assertTrue(SharePreferenceUtil.setValue(context, "b", true));
        assertTrue(SharePreferenceUtil.setValue(context, "f", 1.5f));
        assertTrue(SharePreferenceUtil.setValue(context, "i", 7));
        assertTrue(SharePreferenceUtil.setValue(context, "l", 8L));
        assertThrows(IllegalArgumentException.class, () -> SharePreferenceUtil.setValue(context, "s", Collections.singleton("x")));
        assertFalse(SharePreferenceUtil.setValue(context, "n", null));
        // TOKEN is stored under "token", as the read by that key shows.
        assertEquals("abc", SharePreferenceUtil.getString(context, "token"));
        assertTrue(file.getBoolean("b", false));
        assertEquals(1.5f, file.getFloat("f", 0), 0);
        assertEquals(7, file.getInt("i", 0));
        assertEquals(8L, file.getLong("l", 0));
        // The rejected Set leaves no key behind.
        assertFalse(file.contains("s"));

        SharePreferenceUtil.clearSpData(context);
        // After clearing, a missing token reads as the empty string and the file holds no entries.
        assertEquals("", SharePreferenceUtil.getString(context, "token"));
        assertTrue(file.getAll().isEmpty());
    }
}
