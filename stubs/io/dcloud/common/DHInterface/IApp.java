// Stand-in for the DCloud 5+ runtime's IApp (not served by any registry): the running app, which keeps system event listeners.
package io.dcloud.common.DHInterface;

public interface IApp {

    void registerSysEventListener(ISysEventListener l, ISysEventListener.SysEventType type);

    /** Hands args to every listener registered for type; true if one of them returned true. */
    boolean callSysEventListener(ISysEventListener.SysEventType type, Object args);
}
