package com.QuareTo.youquedu.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/*
 * Note: If integrate share,add a  WXEntryActivity class extends AbsWXCallbackActivity in wxapi folder 
 * 注意： 如果集成分享功能，请创建wxapi子包，并在此包下添加一个WXEntryActivity类，继承自AbsWXCallbackActivity
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
