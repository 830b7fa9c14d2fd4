/*
 * A DCloud feature plugin: execute answers only the "test" action, returning a fixed string that
 * JSUtil wraps as a JavaScript value, and returns null for every other action; init and dispose do
 * nothing.
 */
package com.QuareTo.youquedu.webview;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class WebViewMode_FeatureImpl implements IFeature{

    @Override
    public String execute(IWebview pWebview, String action, String[] jsArgs) {
        if("test".equals(action)){
            return JSUtil.wrapJsVar("xxxxxxxxxx");
        }
        return null;
    }

    @Override
    public void dispose(String appid) {

    }

    @Override
    public void init(AbsMgr pFeatureMgr, String pFeatureName) {

    }

}
