/*
 * Builds an IWXAPI bound to WXPayEntryActivity.APP_ID and registered on creation, then turns pay
 * parameters into one PayReq per call.
 */
package com.QuareTo.youquedu.wxapi.util;

import android.content.Context;

import com.QuareTo.youquedu.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends WeChat pay requests; WeChat answers through WXPayEntryActivity.
 */
public class WXManager {
    private final IWXAPI api;

    /**
     * Private, so instances come from newInstance; each one creates and registers a new API
     * object.
     */
    private WXManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, WXPayEntryActivity.APP_ID);
        api.registerApp(WXPayEntryActivity.APP_ID);
    }

    public static WXManager newInstance(Context context) {
        return new WXManager(context);
    }

    public boolean WechatPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // Fields go in unchecked; the result says whether the SDK sent the request, not whether
        // payment succeeded.
        return api.sendReq(req);
    }
}
