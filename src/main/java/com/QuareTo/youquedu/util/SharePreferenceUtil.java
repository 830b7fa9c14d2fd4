/*
 * Stores simple values in the private preferences file SP_SETTING. Each method opens that file
 * into the static sp field on first use, from whatever Context it is given, and later calls reuse
 * that instance. Writes and clearing go through commit(), which blocks the caller until the change
 * is saved.
 */
package com.QuareTo.youquedu.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharePreferenceUtil {
    private static SharedPreferences sp;
    private static final String SharePreferncesName = "SP_SETTING";
    public static final String TOKEN  = "token";


    /**
     * Writes String, Boolean, Float, Integer or Long synchronously and returns the commit()
     * result. A Set throws IllegalArgumentException. Any other type, including null, writes nothing
     * and returns false.
     */
    public static boolean setValue(Context cxt, String key, Object value) {
        boolean result = false;
        if(sp == null){
            // MODE_PRIVATE limits the file to this app; it is a static constant, read here through
            // the Context instance.
            sp = cxt.getSharedPreferences(SharePreferncesName,cxt.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            result = editor.putString(key, (String) value).commit();
        } else if (value instanceof Boolean) {
            result = editor.putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Float) {
            result = editor.putFloat(key, (Float) value).commit();
        } else if (value instanceof Integer) {
            result = editor.putInt(key, (Integer) value).commit();
        } else if (value instanceof Long) {
            result = editor.putLong(key, (Long) value).commit();
        } else if (value instanceof Set<?>) {
            throw new IllegalArgumentException("Value can not be Set object!");
        }

        return result;
    }

    public static String getString(Context cxt, String key)
    {
        if(sp == null){
            sp = cxt.getSharedPreferences(SharePreferncesName,cxt.MODE_PRIVATE);
        }
        // A missing key returns an empty string, so callers cannot tell it apart from a stored
        // empty value.
        return sp.getString(key, "");
    }

    public static void clearSpData(Context cxt){
        if(sp == null){
            sp = cxt.getSharedPreferences(SharePreferncesName,cxt.MODE_PRIVATE);
        }
        // Removes every key in SP_SETTING, not only the token, and ignores whether the commit
        // succeeded.
        sp.edit().clear().commit();
    }

}
