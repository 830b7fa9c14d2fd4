/*
 * Exposes fingerprint checks to page scripts as plugin methods. Each method reads a callback id
 * from the first array argument and calls into FingerprintUtil. It answers the page by turning a
 * code and message into JSON with DOMException.toJSON and passing that to JSUtil.execCallback with
 * an OK or ERROR status. checkFingerPrint answers once with the device capability result, while
 * callFingerPrint starts a scan and forwards each listener event to the same callback id.
 * calcelFingerPrint stops the scan through the signal FingerprintUtil keeps in a static field, so
 * it only has an effect after callFingerPrint has started one.
 */
package com.example.H5PlusPlugin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.constant.DOMException;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class FingerPlugin extends StandardFeature {

    @Override
    public void onStart(Context context, Bundle bundle, String[] args) {
    }
    //检查设备是否支持指纹识别
    public void checkFingerPrint(final IWebview webview, JSONArray array){

        final String callbackId = array.optString(0);
        // Runs the three device checks synchronously; SUCCESS (1000) is the only code reported as
        // OK, and 1011, 1012 or 1013 go back with ERROR status.
        FingerprintUtil.ResultObj obj = FingerprintUtil.checkFingerPrint(webview.getContext());
        if (obj.getCode() == FingerprintUtil.SUCCESS) {

            String message = DOMException.toJSON(obj.getCode(), obj.getMsg());
            Log.d("FingerPlugin", "FingerPrint " + obj.getCode() +"  " + obj.getMsg());
            JSUtil.execCallback(webview, callbackId,message, JSUtil.OK, true, false);

        } else {
            Log.d("FingerPlugin", "FingerPrint " + obj.getMsg());
            JSUtil.execCallback(webview, callbackId, DOMException.toJSON(obj.getCode(), obj.getMsg()), JSUtil.ERROR, true, false);

        }

    }

    //调用指纹识别
    public void callFingerPrint(final IWebview webview, JSONArray array){

        final String callbackId = array.optString(0);
        // The listener methods below may run after this method returns, so the final callbackId is
        // captured and reused for every event of this one scan.
        FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onSupportFailed(FingerprintUtil.ResultObj obj) {
                // Each of the three check failures (no hardware, no secure lock screen, no
                // enrolled fingers) ends the call with ERROR and its 1011 to 1013 code.
                String message = DOMException.toJSON(obj.getCode(), obj.getMsg());
                Log.d("FingerPlugin", "FingerPrint " + obj.getMsg());
                JSUtil.execCallback(webview, callbackId, message, JSUtil.ERROR, true, false);

            }

            @Override
            public void onInsecurity(FingerprintUtil.ResultObj obj) {
                String message = DOMException.toJSON(obj.getCode(), obj.getMsg());
                Log.d("FingerPlugin", "FingerPrint " + obj.getMsg());
                JSUtil.execCallback(webview, callbackId, message, JSUtil.ERROR, true, false);

            }

            @Override
            public void onEnrollFailed(FingerprintUtil.ResultObj obj) {
                String message = DOMException.toJSON(obj.getCode(), obj.getMsg());
                Log.d("FingerPlugin", "FingerPrint " + obj.getMsg());
                JSUtil.execCallback(webview, callbackId, message, JSUtil.ERROR, true, false);

            }

            @Override
            public void onAuthenticationStart(FingerprintUtil.ResultObj obj) {
                String message = DOMException.toJSON(obj.getCode(), obj.getMsg());
                Log.d("FingerPlugin", "FingerPrint " + obj.getMsg());
                // Unlike every other branch, the final flag is true here, so the page callback
                // stays registered to receive the later scan result after this start notice.
                JSUtil.execCallback(webview, callbackId, message, JSUtil.OK, true, true);

            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // System error ids and texts pass through unchanged, so the page can see codes
                // outside the 1000 range, including the one the system reports when the scan is
                // cancelled.
                String message = DOMException.toJSON(errMsgId, errString.toString());
                Log.d("FingerPlugin", "FingerPrint " + message);
                JSUtil.execCallback(webview, callbackId, message, JSUtil.ERROR, true, false);

            }

            @Override
            public void onAuthenticationFailed(FingerprintUtil.ResultObj obj) {
                // A finger that was read but not recognised arrives as code 1001 with ERROR
                // status.
                String message = DOMException.toJSON(obj.getCode(), obj.getMsg());
                Log.d("FingerPlugin", "FingerPrint " + message);
                JSUtil.execCallback(webview, callbackId, message, JSUtil.ERROR, true, false);

            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help hints use the system help id as the code and are also sent with ERROR
                // status.
                String message = DOMException.toJSON(helpMsgId, helpString.toString());
                Log.d("FingerPlugin", "FingerPrint " + message);
                JSUtil.execCallback(webview, callbackId, message, JSUtil.ERROR, true, false);

            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // Success is reported with the fixed code 1002 and a fixed message; the
                // AuthenticationResult itself is not passed to the page.
                String message = DOMException.toJSON(FingerprintUtil.FINGETSUCCESS, "指纹识别成功");
                Log.d("FingerPlugin", "FingerPrint " + message);
                JSUtil.execCallback(webview, callbackId, message, JSUtil.OK, true, false);

            }
        },webview.getContext());
    }

    //取消指纹识别
    public void calcelFingerPrint(final IWebview webview, JSONArray array){
        // Nothing is sent to the page from here; any outcome arrives through the running scan's
        // own error callback.
        Log.d("FingerPlugin", "FingerPrint " + "取消指纹识别");
        FingerprintUtil.cancelFingerPrint();
    }


}
