// Stand-in for the DCloud 5+ runtime's IFeature (not served by any registry): a native feature called from JS.
package io.dcloud.common.DHInterface;

public interface IFeature {

    String execute(IWebview pWebview, String action, String[] jsArgs);

    void dispose(String appid);

    void init(AbsMgr pFeatureMgr, String pFeatureName);
}
