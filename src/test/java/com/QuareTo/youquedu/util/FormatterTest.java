/*
 * Checks Formatter.formatTime on millisecond values: leftover milliseconds are dropped (999 gives
 * 00:00), minutes and seconds are always two digits, and an hours part appears only from 3600000,
 * e.g. 3725000 gives 01:02:05.
 */
package com.QuareTo.youquedu.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FormatterTest {

    @Test
    public void hoursShowOnlyWhenPresentAndEachPartIsPadded() {
        assertEquals("00:00", Formatter.formatTime(999));
        assertEquals("00:07", Formatter.formatTime(7000));
        assertEquals("01:05", Formatter.formatTime(65000));
        assertEquals("12:34", Formatter.formatTime((12 * 60 + 34) * 1000));
        assertEquals("01:02:05", Formatter.formatTime(3725000));
        assertEquals("10:00:00", Formatter.formatTime(36000000));
    }
}
