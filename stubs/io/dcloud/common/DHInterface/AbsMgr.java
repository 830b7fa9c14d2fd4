// Stand-in for the DCloud 5+ runtime's AbsMgr (not served by any registry): the feature manager, only passed around here.
package io.dcloud.common.DHInterface;

public abstract class AbsMgr {
}
