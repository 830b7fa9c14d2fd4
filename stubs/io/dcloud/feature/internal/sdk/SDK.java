// Stand-in for the DCloud 5+ runtime's SDK entry (not served by any registry): gives the one process-wide app object.
package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SDK {

    private static final IApp APP = new App();

    public static IApp obtainCurrentApp() {
        return APP;
    }

    private static class App implements IApp {
        private final Map<ISysEventListener.SysEventType, List<ISysEventListener>> listeners =
                new EnumMap<>(ISysEventListener.SysEventType.class);

        @Override
        public synchronized void registerSysEventListener(ISysEventListener l, ISysEventListener.SysEventType type) {
            List<ISysEventListener> list = listeners.get(type);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(type, list);
            }
            list.add(l);
        }

        @Override
        public boolean callSysEventListener(ISysEventListener.SysEventType type, Object args) {
            List<ISysEventListener> copy;
            synchronized (this) {
                List<ISysEventListener> list = listeners.get(type);
                if (list == null) {
                    return false;
                }
                copy = new ArrayList<>(list);
            }
            boolean handled = false;
            for (ISysEventListener l : copy) {
                if (l.onExecute(type, args)) {
                    handled = true;
                }
            }
            return handled;
        }
    }
}
