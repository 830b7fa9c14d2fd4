/*
 * Wraps the support-library fingerprint manager for the plugin. checkFingerPrint tests for
 * hardware, then a secure lock screen, then enrolled fingerprints, and returns a ResultObj holding
 * the first failing code or SUCCESS. callFingerPrint runs the same check, then either starts
 * authentication and relays system callbacks to an OnCallBackListenr, or routes the failure code
 * to the matching listener method. The CancellationSignal of the latest scan sits in a static
 * field shared by callFingerPrint, cancelFingerPrint and cancel.
 */
package com.example.H5PlusPlugin;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

public class FingerprintUtil {

    /**
     * Result codes sent to the page: 1011 to 1013 are check failures, 1000 a passed check, 1002 a
     * matched finger and 1001 a finger that did not match.
     */
    public static final  int DEVICENOTSUPPORTED = 1011;//设备不支持指纹识别

    public static final  int DEVICENOTSAFEGUARD = 1012;//设备没有安全保护机制(密码、pin码、图案、指纹等)

    public static final  int DEVICENOTREGUIDFIN = 1013;//没有注册指纹数据

    public static final  int FINGETSUCCESS = 1002;//方法回调，指纹识别成功

    public static final  int SUCCESS = 1000;//方法回调，支持指纹识别

    public static final  int ERROR = 1001;

    /**
     * Replaced on each started scan, so a cancel only reaches the most recent scan; it stays null
     * until the first scan starts, and both cancel methods do nothing before then.
     */
    public static   CancellationSignal cancellationSignal ;

    /**
     * Immutable pair of code and message; getResult returns the same instance.
     */
    public static class ResultObj{
        private int code;
        private String msg;

        public ResultObj(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
        public ResultObj getResult(){
            return this;
        }
        }


    public interface OnCallBackListenr{

         void onSupportFailed(ResultObj resultObj);
         void onInsecurity(ResultObj resultObj);
         void onEnrollFailed(ResultObj resultObj);
         void onAuthenticationStart(ResultObj resultObj);
         void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
         void onAuthenticationError(int errMsgId, CharSequence errString);
         void onAuthenticationFailed(ResultObj resultObj);
         void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

    }

    /**
     * 调用指纹验证
     */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void callFingerPrint(final OnCallBackListenr listener, Context context){
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);

        // The checks run before authenticate; a phone with a sensor and a lock screen but no
        // enrolled finger gets 1013 here, and the else branch calls onEnrollFailed.
        ResultObj obj = checkFingerPrint(manager, context);
        if (obj.code == SUCCESS){
            cancellationSignal = new CancellationSignal();

            // No crypto object and flags of 0 are passed, so the scan only confirms an enrolled
            // finger and binds no key to the result.
            manager.authenticate(null, 0,
                    cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            // Each relay checks listener for null, so with a null listener the
                            // scan still starts but reports nothing.
                            if(listener!=null){
                                listener.onAuthenticationError(errMsgId, errString);
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            if(listener!=null){
                                listener.onAuthenticationHelp(helpMsgId, helpString);
                            }
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            if(listener!=null){
                                listener.onAuthenticationSucceeded(result);
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            if(listener!=null){
                                // The system callback carries no detail for a mismatched finger,
                                // so a ResultObj with code 1001 is built here.
                                listener.onAuthenticationFailed(new ResultObj(ERROR,"指纹识别失败"));
                            }
                        }
                    }, null);
            // Start is reported only after authenticate has been called, carrying the passing
            // check result (1000).
            if(listener!=null){
                listener.onAuthenticationStart(obj);
            }
        }else{
            if(listener!=null){

                // checkFingerPrint returns only these three failure codes besides SUCCESS, so
                // every failed check reaches exactly one listener method.
                if (obj.getCode() == DEVICENOTSUPPORTED){
                    listener.onSupportFailed(obj);//设备不支持指纹
                }else if(obj.code == DEVICENOTSAFEGUARD){
                    listener.onInsecurity(obj);//设备没有安全保护机制
                }else if(obj.code == DEVICENOTREGUIDFIN){
                    listener.onEnrollFailed(obj);//设备没有录入任何指纹数据
                }

            }
            return;
        }
    }

    /**
     * 取消指纹识别
     */

    public static void cancelFingerPrint(){
        if(cancellationSignal!=null){
            cancellationSignal.cancel();
        }
    }


    public static ResultObj checkFingerPrint(Context context){
        // Convenience overload that obtains the manager from the context.
        return checkFingerPrint(FingerprintManagerCompat.from(context),context);
    }

    /**
     * 验证设备是否支持指纹识别及是否支持
     */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static ResultObj checkFingerPrint(FingerprintManagerCompat manager,Context context){
        /**
         * 设备指纹硬件不可用
         */
        if (!manager.isHardwareDetected()) {
            return new ResultObj(DEVICENOTSUPPORTED,"当前设备不支持指纹");

        }
        // The lock screen is tested before enrollment, so a device without a PIN, pattern or
        // password reports 1012 even when no fingers are enrolled.
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        /**
         * 用户尚未设置 PIN、图案或密码，只能提示在“设置”中开启相应的屏保密码和指纹识别功能
         */
        if (!mKeyguardManager.isKeyguardSecure()) {

            return new ResultObj(DEVICENOTSAFEGUARD,"当前设备没有设置密码保护");
        }
        /**
         * 尚未录入指纹，只能提示在“设置”中添加指纹识别功能
         */
        if (!manager.hasEnrolledFingerprints()) {
            return new ResultObj(DEVICENOTREGUIDFIN,"还没有设置指纹");
        }
        return new ResultObj(SUCCESS,"支持指纹识别");
    }

    /**
     * Behaves the same as cancelFingerPrint.
     */
    public static void cancel(){
        if(cancellationSignal!=null){
            cancellationSignal.cancel();
        }
    }



}
