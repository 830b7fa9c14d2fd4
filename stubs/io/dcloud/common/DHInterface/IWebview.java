// Stand-in for the DCloud 5+ runtime's IWebview (not served by any registry): the runtime's web view, where JS callbacks arrive.
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IWebview {

    Context getContext();

    void onCallback(String callbackId, String message, int status, boolean isJson, boolean keepCallback);
}
