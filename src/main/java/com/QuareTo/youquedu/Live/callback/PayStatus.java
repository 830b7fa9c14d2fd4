/*
 * Scales the shared static status by 100 into sStatus; the default of 1 yields 100.
 */
package com.QuareTo.youquedu.Live.callback;

public class PayStatus {
        public static int status=1;//支付状态
        public int sStatus;
        public void getpaystatus(int val){
            sStatus = status *100;
        }
}
