// Stand-in for the DCloud 5+ runtime's ISysEventListener (not served by any registry): a listener for system events the runtime forwards.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {

    boolean onExecute(SysEventType type, Object args);

    enum SysEventType {
        onActivityResult, onKeyDown, onResume, onPause
    }
}
