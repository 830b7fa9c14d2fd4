// Stand-in for the DCloud 5+ runtime's JSUtil (not served by any registry): JS string quoting and callback delivery to the web view.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {

    public static final int OK = 1;
    public static final int ERROR = 9;

    /** Returns value as a double-quoted JS string literal. */
    public static String wrapJsVar(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(ch);
            }
        }
        sb.append('"');
        return sb.toString();
    }

    public static void execCallback(IWebview pWebview, String pCallbackId, String pMessage, int pStatus,
                                    boolean isJson, boolean keepCallback) {
        pWebview.onCallback(pCallbackId, pMessage, pStatus, isJson, keepCallback);
    }
}
