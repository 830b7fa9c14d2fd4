// Stand-in for the Aliyun VOD player's play entry (not served by any registry): one playable stream (definition, format, height, url, encrypted).
package com.aliyun.vodplayer.b.c.d.a;

public class b {

    private final String definition;
    private final String format;
    private final int height;
    private final String url;
    private final boolean encrypted;

    public b(String definition, String format, int height, String url, boolean encrypted) {
        this.definition = definition;
        this.format = format;
        this.height = height;
        this.url = url;
        this.encrypted = encrypted;
    }

    /** Definition name. */
    public String a() {
        return definition;
    }

    /** Stream format. */
    public String d() {
        return format;
    }

    /** Height in pixels. */
    public int e() {
        return height;
    }

    public String f() {
        return url;
    }

    public boolean g() {
        return encrypted;
    }

    @Override
    public String toString() {
        return "PlayInfo{definition=" + definition + ", format=" + format + ", height=" + height
                + ", url=" + url + ", encrypted=" + encrypted + "}";
    }
}
