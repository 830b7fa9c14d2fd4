// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): creates the (stand-in) WeChat API.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn();
    }
}
