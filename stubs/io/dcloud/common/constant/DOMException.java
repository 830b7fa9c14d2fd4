// Stand-in for the DCloud 5+ runtime's DOMException (not served by any registry): builds the {"code","message"} JSON sent to JS.
package io.dcloud.common.constant;

import org.json.JSONException;
import org.json.JSONObject;

public class DOMException {

    public static String toJSON(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
