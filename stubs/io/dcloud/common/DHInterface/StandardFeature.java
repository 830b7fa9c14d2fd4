// Stand-in for the DCloud 5+ runtime's StandardFeature (not served by any registry): a feature whose JS actions are public methods (IWebview, JSONArray).
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.Arrays;

public class StandardFeature implements IFeature {

    public void onStart(Context context, Bundle savedInstanceState, String[] args) {
    }

    /** Invokes the public method named action with the JS arguments as a JSONArray; always returns null. */
    @Override
    public String execute(IWebview pWebview, String action, String[] jsArgs) {
        try {
            Method method = getClass().getMethod(action, IWebview.class, JSONArray.class);
            method.invoke(this, pWebview, new JSONArray(Arrays.asList(jsArgs)));
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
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
