// Stand-in for the Aliyun VOD player's play list (not served by any registry): holds the play entries.
package com.aliyun.vodplayer.b.c.d.a;

import java.util.List;

public class c {

    private final List<b> list;

    public c(List<b> list) {
        this.list = list;
    }

    public List<b> a() {
        return list;
    }
}
