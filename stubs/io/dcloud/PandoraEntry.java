// Stand-in for the DCloud 5+ runtime's PandoraEntry (not served by any registry): the entry activity; forwards activity results to the app's listeners.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.feature.internal.sdk.SDK;

public class PandoraEntry extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.obtainCurrentApp().callSysEventListener(SysEventType.onActivityResult,
                new Object[]{requestCode, resultCode, data});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
