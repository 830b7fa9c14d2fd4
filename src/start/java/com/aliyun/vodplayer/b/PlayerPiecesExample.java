/*
 * Sits in package com.aliyun.vodplayer.b, so d and e resolve without imports. Moves one d through
 * six states in order, printing after each state which d.a values its a(action) accepts; then
 * builds a c of four b entries and, for each e.a value, prints the result of asking e for "HD" and
 * for the list.
 */
package com.aliyun.vodplayer.b;

import com.aliyun.vodplayer.b.c.d.a.b;
import com.aliyun.vodplayer.b.c.d.a.c;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Prints what the state gate allows along a playback, and what the chooser picks from a play list. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPiecesExample {

    @Test
    public void show() {
        d gate = new d();
        for (PlayerState s : new PlayerState[]{PlayerState.Idle, PlayerState.Prepared, PlayerState.Started,
                PlayerState.Paused, PlayerState.Stopped, PlayerState.Error}) {
            gate.a(s);
            List<d.a> allowed = new ArrayList<>();
            for (d.a action : d.a.values()) if (gate.a(action)) allowed.add(action);
            System.out.println(s + " allows " + allowed);
        }

        // No entry carries the label HD, so the printed picks show what comes back for a label
        // absent from the list.
        c list = new c(Arrays.asList(
                new b("LD", "m3u8", 480, "http://v/ld.m3u8", false),
                new b("LD", "mp4", 480, "http://v/ld.mp4", true),
                new b("2K", "flv", 2160, "http://v/2k.flv", false),
                new b("2K", "mp4", 2160, "http://v/2k.mp4", false)));
        e chooser = new e(list, "key");
        for (e.a mode : e.a.values()) {
            System.out.println("want HD, " + mode + ": " + chooser.a("HD", false, mode) + " (as " + chooser.b() + ")");
            System.out.println("  list " + mode + ": " + chooser.a(mode));
        }
    }
}
