// Stand-in for the DCloud 5+ runtime's JSUtil (not served by any registry): JS string quoting and callback delivery to the web view.
package io.dcloud.common.util;

import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {

    public static final int OK = 1;
    public static final int ERROR = 9;

    /** Returns value as a double-quoted JS string literal. */
    public static String wrapJsVar(String value) {
        return JSONObject.quote(value);
    }

    public static void execCallback(IWebview pWebview, String pCallbackId, String pMessage, int pStatus,
                                    boolean isJson, boolean keepCallback) {
        pWebview.onCallback(pCallbackId, pMessage, pStatus, isJson, keepCallback);
    }
}
