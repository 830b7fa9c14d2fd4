/*
 * Checks how the quality chooser picks one play entry by definition name, encryption mode and
 * format, and which definition it reports afterwards. With the boolean argument true only the
 * named definition matches; with false a nearby definition may be taken. Saas choosers rank
 * entries by their declared names, while Mts choosers rank them by a url marker or by height.
 */
package com.aliyun.vodplayer.b;

import static com.aliyun.vodplayer.b.e.a.*;
import static org.junit.Assert.*;

import com.aliyun.vodplayer.b.c.d.a.b;
import com.aliyun.vodplayer.b.c.d.a.c;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityChooserTest {

    /**
     * Entries built here share height 0 and url "u", so only definition, format and encryption
     * tell them apart.
     */
    private static b p(String def, String fmt, boolean enc) {
        return new b(def, fmt, 0, "u", enc);
    }

    /**
     * Every chooser gets the same key; the type argument selects Saas or Mts ranking.
     */
    private static e chooser(e.b type, b... entries) {
        return new e(new c(Arrays.asList(entries)), "key", type);
    }

    @Test
    public void nearestDefinitionTriesOneHigherBeforeTwoLower() {
        b ld = p("LD", "mp4", false), k2 = p("2K", "mp4", false);
        e chooser = chooser(e.b.Saas, ld, k2);
        // Before any request the chooser reports OD; a request changes it even when nothing is
        // returned, as the HD lookup next shows.
        assertEquals("OD", chooser.b());
        assertNull(chooser.a("HD", true));
        assertEquals("HD", chooser.b());
        // Without the exact flag HD has no entry of its own, and 2K is taken instead of LD,
        // following the rule of one rank higher before two lower.
        assertSame(k2, chooser.a("HD", false));
        assertEquals("2K", chooser.b());
        // No rank near an unknown name: nothing is chosen.
        assertNull(chooser(e.b.Saas).a("XX", false));
        // A null definition also yields null, even though an entry exists.
        assertNull(chooser(e.b.Saas, p("OD", "mp4", false)).a(null, false));
    }

    @Test
    public void encryptedBeforePlainThenMp4FlvM3u8PerMode() {
        b encM3u8 = p("HD", "m3u8", true), encFlv = p("HD", "flv", true);
        b m3u8 = p("HD", "m3u8", false), flv = p("HD", "flv", false), mp4 = p("HD", "MP4", false);
        b sdM3u8 = p("SD", "m3u8", false);
        e chooser = chooser(e.b.Saas, encM3u8, encFlv, m3u8, flv, mp4, sdM3u8);
        // The encrypted HD entries beat the plain ones, and among them flv wins over m3u8; the
        // default mode chooses as EncryptionOnly does.
        assertSame(encFlv, chooser.a("HD", true));
        assertSame(encFlv, chooser.a("HD", true, EncryptionOnly));
        // NormalOnly skips encrypted entries and takes mp4, which matches even though the format
        // is written MP4.
        assertSame(mp4, chooser.a("HD", true, NormalOnly));
        // EncryptionNormal falls back to a plain entry when a definition has no encrypted one;
        // EncryptionOnly then gives null.
        assertSame(sdM3u8, chooser.a("SD", true, EncryptionNormal));
        assertNull(chooser.a("SD", true, EncryptionOnly));
    }

    @Test
    public void mtsRanksByUrlMarkerOrHeightSaasByName() {
        // The url of marked carries the marker that Mts ranks by; tall has no marker and is ranked
        // by its 1080 height.
        b marked = new b("HD", "mp4", 720, "http://v/S00000001-200000.mp4", false);
        b tall = new b("FD", "mp4", 1080, "http://v/a.mp4", false);
        e mts = chooser(e.b.Mts, marked, tall), saas = chooser(e.b.Saas, marked, tall);
        // Under Mts marked counts as OD and tall as SD, so HD finds nothing; Saas goes by the
        // declared names HD and FD and finds no OD.
        assertSame(marked, mts.a("OD", true));
        assertSame(tall, mts.a("SD", true));
        assertNull(mts.a("HD", true));
        assertSame(marked, saas.a("HD", true));
        assertSame(tall, saas.a("FD", true));
        assertNull(saas.a("OD", true));
        // The two static readings of one entry: the rank taken from the url, and the declared
        // name.
        assertEquals("OD", e.a(marked));
        assertEquals("HD", e.b(marked));
    }

    @Test
    public void listKeepsOneEntryPerDefinition() {
        b hdM3u8 = p("HD", "m3u8", false), hdMp4 = p("HD", "mp4", false);
        b sdMp4 = p("SD", "mp4", false), sdEnc = p("SD", "flv", true);
        b ldFlv = p("LD", "flv", false), ldMp4 = p("LD", "mp4", false);
        e chooser = chooser(e.b.Saas, hdM3u8, hdMp4, sdMp4, sdEnc, ldFlv, ldMp4);
        // Each mode keeps one entry per definition: the encrypted SD entry wins under
        // EncryptionNormal, HD keeps m3u8 and LD keeps mp4.
        assertEquals(new HashSet<>(Arrays.asList(hdM3u8, sdEnc, ldMp4)), new HashSet<>(chooser.a(EncryptionNormal)));
        assertEquals(new HashSet<>(Arrays.asList(hdM3u8, sdMp4, ldMp4)), new HashSet<>(chooser.a(NormalOnly)));
        assertEquals(Arrays.asList(sdEnc), chooser.a(EncryptionOnly));
        // With no encrypted entry at all, EncryptionOnly gives null rather than an empty list.
        assertNull(chooser(e.b.Saas, hdMp4).a(EncryptionOnly));
    }
}
