/*
 * Converts a millisecond count into a clock string: hours appear only when non-zero, and minutes
 * and seconds always take two digits, so 65000 gives 01:05 and 3725000 gives 01:02:05.
 */
package com.QuareTo.youquedu.util;

public class Formatter
{
    public Formatter()
    {

    }

    public static String formatTime(int millis)
    {
        // Integer division drops leftover milliseconds; a negative input makes every part zero or
        // below, so the result is 00:00.
        int sec = millis / 1000;
        int second = sec % 60;
        int min = sec / 60;
        int minute = min % 60;
        int hour = min / 60;

        String timeStr = "";

        if(hour > 9)
        {
            timeStr += hour + ":";
        }
        else if(hour > 0)
        {
            timeStr += "0" + hour + ":";
        }

        if(minute > 9)
        {
            timeStr += minute + ":";
        }
        else if(minute > 0)
        {
            timeStr += "0" + minute + ":";
        }
        else
        {
            timeStr+= "00" + ":";
        }

        if(second > 9)
        {
            timeStr += second;
        }
        else if (second > 0)
        {
            timeStr += "0" + second;
        }
        else
        {
            timeStr += "00";
        }

        return timeStr;
    }

}
