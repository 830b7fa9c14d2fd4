/*
 * Shows the result of a WeChat Pay request in a small dialog-sized window. onCreate and
 * onNewIntent hand the incoming intent to the IWXAPI, which calls back onResp. onResp sets the
 * message text, records the code in the shared static PayStatus.status and keeps it in payCode.
 * Tapping OK posts a String event on the default EventBus only when payCode is 0, then closes the
 * activity; back presses are ignored.
 */
package com.QuareTo.youquedu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.QuareTo.youquedu.Live.callback.PayStatus;
import com.QuareTo.youquedu.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXPayEntryActivity extends AbsWXCallbackActivity {
    private IWXAPI api;
    private TextView tvPay;
    // Stays non-zero until a success response arrives.
    private int payCode = -1;

    // 应用程序Id
    public static final String APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // On a 1080 by 1920 portrait display this gives a window 480 high and 702 wide, with
        // fractions cut off by the int cast.
        p.height = (int) (d.getHeight() * 0.25);   //高度设置为屏幕的0.25
        p.width = (int) (d.getWidth() * 0.65);    //宽度设置为屏幕的0.65
        getWindow().setAttributes(p);     //设置生效
        tvPay = findViewById(R.id.tv_pay);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // Runs after tvPay is looked up, because handling the intent can lead straight to onResp,
        // which writes to tvPay.
        api.handleIntent(getIntent(), this);

        findViewById(R.id.acb_ok).setOnClickListener(v->{
            if(payCode==0) {
                EventBus.getDefault().post("支付成功");
            }
            finish();
        });

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set to 1 as soon as a new intent arrives; onResp then replaces it with 99 or with the
        // error code when the response is a payment result.
        PayStatus.status = 1;
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付的回调类型
        if (resp.getType() == 5) {
            //此处能够获取支付请求的结果
            if(resp.errCode==0){
                tvPay.setText("支付成功");
                // Success is stored as 99 rather than the 0 errCode, so a reader of
                // PayStatus.status can tell it apart from the pending value 1 and from the
                // negative failure codes such as -2 for a cancel.
                PayStatus.status = 99;
                payCode = 0;
            }else if(resp.errCode==-2){
                tvPay.setText("用户取消支付");
                PayStatus.status = resp.errCode;
                payCode = -2;
            }else{
                tvPay.setText("其他错误");
                PayStatus.status = resp.errCode;
                payCode = resp.errCode;
            }
        }
    }

    // 禁用返回键
    @Override
    public void onBackPressed() {
    }
}
