// Stand-in for the WeChat SDK's BaseResp (not served by any registry): a response WeChat delivers back to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
