// Stand-in for the WeChat SDK's API object (not served by any registry): never pays; records requests and delivers responses carried in intent extras.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXApiStandIn implements IWXAPI {

    public static final String EXTRA_RESP_TYPE = "wx_resp_type";
    public static final String EXTRA_RESP_ERRCODE = "wx_resp_errcode";

    /** Every request sent, for inspection. */
    public static final List<BaseReq> SENT = new ArrayList<>();

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    /** Delivers the response carried in the intent once (the extras are removed), or returns false if none. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
            return false;
        }
        Resp resp = new Resp(intent.getIntExtra(EXTRA_RESP_TYPE, 0));
        resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 0);
        intent.removeExtra(EXTRA_RESP_TYPE);
        intent.removeExtra(EXTRA_RESP_ERRCODE);
        handler.onResp(resp);
        return true;
    }

    /** Records the request; nothing is paid. */
    @Override
    public boolean sendReq(BaseReq req) {
        synchronized (SENT) {
            SENT.add(req);
        }
        return true;
    }

    private static class Resp extends BaseResp {
        private final int type;

        Resp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
