/*
 * Checks the player state gate: after each state is set, the gate reports that state back and
 * allows exactly the listed actions, found by asking it about every action.
 */
package com.aliyun.vodplayer.b;

import static com.aliyun.vodplayer.b.d.a.*;
import static org.junit.Assert.assertEquals;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import java.util.EnumSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateGateTest {

    @Test
    public void eachStateAllowsExactlyItsActions() {
        // Idle, Completed, Replay and ChangeQuality share this set, which allows Prepare but not
        // Start.
        EnumSet<d.a> prepare = EnumSet.of(Prepare, Stop, Release, NoLimit);
        Object[][] table = {
                {PlayerState.Idle, prepare},
                {PlayerState.Prepared, EnumSet.of(Start, Seek, Stop, Release, NoLimit)},
                {PlayerState.Started, EnumSet.of(Start, Pause, Seek, ChangeQuality, Stop, Release, NoLimit)},
                {PlayerState.Paused, EnumSet.of(Start, Seek, ChangeQuality, Stop, Release, NoLimit)},
                {PlayerState.Stopped, EnumSet.of(Prepare, ChangeQuality, Stop, Release, NoLimit)},
                {PlayerState.Completed, prepare},
                {PlayerState.Replay, prepare},
                {PlayerState.ChangeQuality, prepare},
                {PlayerState.Error, EnumSet.of(ChangeQuality, Stop, Release)},
        };
        // Fails if a state is added without a table row.
        assertEquals(PlayerState.values().length, table.length);
        d gate = new d();
        // A new gate starts in Idle.
        assertEquals(PlayerState.Idle, gate.a());
        for (Object[] row : table) {
            gate.a((PlayerState) row[0]);
            assertEquals(row[0], gate.a());
            EnumSet<d.a> allowed = EnumSet.noneOf(d.a.class);
            // Every action value is probed, so an allowed action missing from a set fails the test
            // just as an extra one does.
            for (d.a action : d.a.values()) if (gate.a(action)) allowed.add(action);
            // The state name serves as the failure message; Error is the only row without NoLimit.
            assertEquals(row[0].toString(), row[1], allowed);
        }
    }
}
