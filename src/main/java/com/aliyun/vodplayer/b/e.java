/*
 * Picks a playable stream from a list of play infos for a requested quality. Each info is mapped
 * to an index into QUALITY_NAMES: in Saas mode by matching a() against the names, in Mts mode by a
 * URL marker first and then by height. When an exact quality is not required, the nearest
 * available index is found by probing outward from the requested one. The pick is then the first
 * of mp4, flv and m3u8 among the infos the mode allows. Another method returns one info per a()
 * value for listing.
 */
package com.aliyun.vodplayer.b;

import android.text.TextUtils;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.b.c.d.a.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e {
    private static final String TAG = "e";
    /**
     * Starts as OD and changes only once a lookup has resolved a non-empty quality name, even if
     * no matching info is then found; b() returns it.
     */
    private String lastQuality = "OD";
    private c playInfoList;
    private String playerKey;
    private b type;
    /**
     * Ordered from lowest to highest with OD last; indexOfName, indexOfHeight and indexOfUrl all
     * return indexes into this array, or -1.
     */
    private static final String[] QUALITY_NAMES = new String[]{"FD", "LD", "SD", "HD", "2K", "4K", "OD"};
    // Search order around the requested quality: same, lower, higher, ...
    private static final int[] PROBE_OFFSETS = new int[]{0, -1, 1, -2, 2, -3, 3, -4, 4, -5, 5, -6, 6};

    /**
     * Defaults to Saas mode, where an info's quality comes from its a() name alone.
     */
    public e(c playInfoList, String playerKey) {
        this(playInfoList, playerKey, b.Saas);
    }

    public e(c playInfoList, String playerKey, b type) {
        this.playInfoList = playInfoList;
        this.playerKey = playerKey;
        this.type = type;
    }

    /**
     * Maps a height to 0 to 5 by upper bounds: 1080 falls in the band above 960 and up to 1280, so
     * it gives SD, while anything up to 640, zero included, gives FD. Heights over 3840 give -1.
     * It never returns 6, so in Mts mode OD can come only from indexOfUrl.
     */
    private static int indexOfHeight(int height) {
        if (height <= 640) {
            return 0;
        } else if (height <= 960) {
            return 1;
        } else if (height <= 1280) {
            return 2;
        } else if (height <= 1920) {
            return 3;
        } else if (height <= 2560) {
            return 4;
        } else {
            return height <= 3840 ? 5 : -1;
        }
    }

    /**
     * Tries index+0, -1, +1, -2, +2, up to plus or minus 6, and returns the first index present in
     * availableIndexes; lower wins a tie. Example: HD (3) with only LD (1) and 4K (5) present
     * tries 3, 2, 4, 1 and returns 1. If nothing matches, the requested index comes back even
     * though it is not present. An unknown name starts from -1, so the probe reaches 0 to 5 in
     * rising order and picks the lowest of those present.
     */
    private int nearestAvailableIndex(String quality) {
        int index = indexOfName(quality);
        int availableIndex = index;
        List<Integer> availableIndexes = this.availableIndexes();

        for(int i = 0; i < PROBE_OFFSETS.length; ++i) {
            int probeIndex = index + PROBE_OFFSETS[i];
            if (availableIndexes.contains(probeIndex)) {
                availableIndex = probeIndex;
                break;
            }
        }

        return availableIndex;
    }

    /**
     * Names an info's quality the Mts way, URL marker first and then height; a null info or an
     * unmatched height gives null.
     */
    public static String a(com.aliyun.vodplayer.b.c.d.a.b playInfo) {
        if (playInfo == null) {
            return null;
        } else {
            int index = indexOfPlayInfo(playInfo);
            return index == -1 ? null : QUALITY_NAMES[index];
        }
    }

    private static int indexOfUrl(String url) {
        // Either URL marker means the OD stream, index 6; a null or empty value, or one with
        // neither marker, gives -1.
        return !TextUtils.isEmpty(url) && (url.contains("S00000001-100000") || url.contains("S00000001-200000")) ? 6 : -1;
    }

    /**
     * Names an info's quality the Saas way: a() comes back as the matching entry of QUALITY_NAMES,
     * or null when it is none of them.
     */
    public static String b(com.aliyun.vodplayer.b.c.d.a.b playInfo) {
        if (playInfo == null) {
            return null;
        } else {
            int index = indexOfName(playInfo.a());
            return index == -1 ? null : QUALITY_NAMES[index];
        }
    }

    private static int indexOfPlayInfo(com.aliyun.vodplayer.b.c.d.a.b playInfo) {
        if (playInfo == null) {
            return -1;
        } else {
            int index = indexOfUrl(playInfo.f());
            if (index == -1) {
                index = indexOfHeight(playInfo.e());
            }

            return index;
        }
    }

    private static int indexOfName(String name) {
        if ("FD".equals(name)) {
            return 0;
        } else if ("LD".equals(name)) {
            return 1;
        } else if ("SD".equals(name)) {
            return 2;
        } else if ("HD".equals(name)) {
            return 3;
        } else if ("2K".equals(name)) {
            return 4;
        } else if ("4K".equals(name)) {
            return 5;
        } else {
            return "OD".equals(name) ? 6 : -1;
        }
    }

    /**
     * Collects each distinct quality index found in the list, in list order, skipping infos whose
     * quality cannot be judged (-1); the probe in nearestAvailableIndex checks against this list.
     */
    private List<Integer> availableIndexes() {
        int index;
        List<Integer> indexes = new ArrayList<>();
        List<com.aliyun.vodplayer.b.c.d.a.b> playInfos = this.playInfoList.a();
        if (this.playInfoList == null) {
            return indexes;
        } else if (playInfos == null) {
            return indexes;
        } else {
            for (com.aliyun.vodplayer.b.c.d.a.b playInfo : playInfos) {
                if (this.type == b.Mts) {
                    index = indexOfPlayInfo(playInfo);
                } else {
                    index = indexOfName(playInfo.a());
                }

                if (index != -1 && !indexes.contains(index)) {
                    indexes.add(index);
                }
            }

            return indexes;
        }
    }

    public com.aliyun.vodplayer.b.c.d.a.b a(String quality, boolean isAccurate) {
        return this.a(quality, isAccurate, a.EncryptionNormal);
    }

    /**
     * Returns one info for a quality, or null. After the name is resolved, infos whose own quality
     * index equals it are split by g() into two maps keyed by the lowercase d() value, and the
     * result is read from those maps in a fixed format order.
     */
    public com.aliyun.vodplayer.b.c.d.a.b a(String quality, boolean isAccurate, a mode) {
        if (this.playInfoList == null) {
            VcPlayerLog.w(TAG, "mPlayInfoList == null");
            return null;
        }
        List<com.aliyun.vodplayer.b.c.d.a.b> playInfos = this.playInfoList.a();
        if (playInfos == null) {
            VcPlayerLog.w(TAG, "playInfos == null");
            return null;
        }
        String finalQualityStr = quality;
        // With isAccurate true the name is used as given, so an unknown name matches no info; with
        // false it is widened to the nearest quality present, and -1 from the probe becomes null.
        if (!isAccurate) {
            int index = this.nearestAvailableIndex(quality);
            finalQualityStr = index == -1 ? null : QUALITY_NAMES[index];
        }

        VcPlayerLog.w(TAG, "finalQualityStr == " + finalQualityStr);
        // A null or empty name returns here, before lastQuality is overwritten.
        if (TextUtils.isEmpty(finalQualityStr)) {
            return null;
        }
        this.lastQuality = finalQualityStr;
        int qualityIndex = indexOfName(finalQualityStr);
        // When two matching infos share a key in the same map, the later one replaces the earlier.
        Map<String, com.aliyun.vodplayer.b.c.d.a.b> formatPlayInfoMap = new HashMap<>();
        Map<String, com.aliyun.vodplayer.b.c.d.a.b> formatEncryptedPlayInfoMap = new HashMap<>();

        for (com.aliyun.vodplayer.b.c.d.a.b playInfo : playInfos) {
            if (qualityIndex == (this.type == b.Mts ? indexOfPlayInfo(playInfo) : indexOfName(playInfo.a()))) {
                if (playInfo.g()) {
                    formatEncryptedPlayInfoMap.put(playInfo.d().toLowerCase(), playInfo);
                } else {
                    formatPlayInfoMap.put(playInfo.d().toLowerCase(), playInfo);
                }
            }
        }

        com.aliyun.vodplayer.b.c.d.a.b playInfo1;
        // Order of preference: mp4, flv, then m3u8 among infos where g() is true, then the same
        // three among the rest when the mode allows both; an info under any other key is never
        // returned.
        if (mode == a.EncryptionNormal || mode == a.EncryptionOnly) {
            VcPlayerLog.w(TAG, "看看是否能播放加密视频");
            playInfo1 = formatEncryptedPlayInfoMap.get("mp4");
            VcPlayerLog.w(TAG, "mp4Info == " + playInfo1);
            if (playInfo1 != null) {
                return playInfo1;
            }

            playInfo1 = formatEncryptedPlayInfoMap.get("flv");
            VcPlayerLog.w(TAG, "flvInfo == " + playInfo1);
            if (playInfo1 != null) {
                return playInfo1;
            }

            playInfo1 = formatEncryptedPlayInfoMap.get("m3u8");
            VcPlayerLog.w(TAG, "m3u8Info == " + playInfo1);
            if (playInfo1 != null) {
                return playInfo1;
            }
        }

        if (mode == a.EncryptionOnly) {
            return null;
        }

        if (mode == a.EncryptionNormal || mode == a.NormalOnly) {
            VcPlayerLog.w(TAG, "看看是否能播放不加密视频");
            playInfo1 = formatPlayInfoMap.get("mp4");
            VcPlayerLog.w(TAG, "mp4Info == " + playInfo1);
            if (playInfo1 != null) {
                return playInfo1;
            }

            playInfo1 = formatPlayInfoMap.get("flv");
            VcPlayerLog.w(TAG, "flvInfo == " + playInfo1);
            if (playInfo1 != null) {
                return playInfo1;
            }

            playInfo1 = formatPlayInfoMap.get("m3u8");
            VcPlayerLog.w(TAG, "m3u8Info == " + playInfo1);
            if (playInfo1 != null) {
                return playInfo1;
            }
        }

        if (mode == a.NormalOnly) {
            return null;
        }

        // Also reached when mode is null, since neither search runs for a null mode.
        VcPlayerLog.w(TAG, "return null ");
        return null;
    }

    public String a() {
        return this.playerKey;
    }

    /**
     * Returns at most one info per a() value, across all qualities, keeping only the infos the
     * mode allows; unlike the single pick, the keys here keep their original case.
     */
    public List<com.aliyun.vodplayer.b.c.d.a.b> a(a mode) {
        if (this.playInfoList == null) {
            VcPlayerLog.w(TAG, "mPlayInfoList == null");
            return null;
        }
        List<com.aliyun.vodplayer.b.c.d.a.b> playInfos = this.playInfoList.a();
        if (playInfos == null) {
            VcPlayerLog.w(TAG, "playInfos == null");
            return null;
        }
        // EncryptionNormal sets both flags, and a null mode sets neither, which leaves both maps
        // empty and makes the result null.
        boolean encryptionChooseFlag = mode == a.EncryptionNormal || mode == a.EncryptionOnly;
        boolean normalChooseFlag = mode == a.EncryptionNormal || mode == a.NormalOnly;
        List<com.aliyun.vodplayer.b.c.d.a.b> encryptedPlayInfos = new ArrayList<>();
        List<com.aliyun.vodplayer.b.c.d.a.b> normalPlayInfos = new ArrayList<>();

        for (com.aliyun.vodplayer.b.c.d.a.b playInfo : playInfos) {
            if (playInfo.g() && encryptionChooseFlag) {
                encryptedPlayInfos.add(playInfo);
            } else if (!playInfo.g() && normalChooseFlag) {
                normalPlayInfos.add(playInfo);
            }
        }

        // An m3u8 entry already stored for a definition is never replaced
        Map<String, com.aliyun.vodplayer.b.c.d.a.b> formatEncryptedPlayInfoMap = new HashMap<>();
        for (com.aliyun.vodplayer.b.c.d.a.b entry : encryptedPlayInfos) {
            com.aliyun.vodplayer.b.c.d.a.b formatEncryptedPlayInfo = formatEncryptedPlayInfoMap.get(entry.a());
            if (formatEncryptedPlayInfo != null && formatEncryptedPlayInfo.d().equalsIgnoreCase("m3u8")) {
                continue;
            }
            formatEncryptedPlayInfoMap.put(entry.a(), entry);
        }

        // Same rule for infos where g() is false: the first m3u8 for a key stays, otherwise the
        // last entry wins; mp4, then m3u8, then flv for one key keeps the m3u8.
        Map<String, com.aliyun.vodplayer.b.c.d.a.b> formatPlayInfoMap = new HashMap<>();
        for (com.aliyun.vodplayer.b.c.d.a.b entry : normalPlayInfos) {
            com.aliyun.vodplayer.b.c.d.a.b formatPlayInfo = formatPlayInfoMap.get(entry.a());
            if (formatPlayInfo != null && formatPlayInfo.d().equalsIgnoreCase("m3u8")) {
                continue;
            }
            formatPlayInfoMap.put(entry.a(), entry);
        }

        Map<String, com.aliyun.vodplayer.b.c.d.a.b> combinedPlayInfoMap = new HashMap<>();
        combinedPlayInfoMap.putAll(formatPlayInfoMap);
        // Entries where g() is true are put second, so they replace an unencrypted entry with the
        // same key.
        combinedPlayInfoMap.putAll(formatEncryptedPlayInfoMap);
        Collection<com.aliyun.vodplayer.b.c.d.a.b> combinedValues = combinedPlayInfoMap.values();
        if (combinedValues != null) {
            // An empty result gives null rather than an empty list; otherwise a new list in
            // HashMap iteration order, not the input order.
            return combinedValues.isEmpty() ? null : new ArrayList<>(combinedValues);
        } else {
            return null;
        }
    }

    public String b() {
        return this.lastQuality;
    }

    /**
     * Filters infos on g(): NormalOnly keeps those where it is false, EncryptionOnly those where
     * it is true, EncryptionNormal both, preferring the true ones in the single pick; the
     * two-argument lookup uses EncryptionNormal.
     */
    public enum a {
        NormalOnly, EncryptionOnly, EncryptionNormal;
    }

    /**
     * Chooses how an info's quality is judged: Mts by URL marker and then height, Saas by matching
     * a() against the names.
     */
    public enum b {
        Mts, Saas;
    }
}
