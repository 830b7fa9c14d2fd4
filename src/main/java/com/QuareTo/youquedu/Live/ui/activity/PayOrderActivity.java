/*
 * Shows a course order received through the launching intent, lets the user pick one of three
 * payment methods, and sends the order to the server by the chosen method. On create it registers
 * with EventBus and fetches the user's balance, and the wallet option stays blocked until that
 * fetch succeeds. Wallet payment posts a success string on EventBus when the server returns a
 * body. Alipay takes the server's order string to PayTask on a worker thread, and mHandler brings
 * its result back to post the same string, which onEvent turns into finish(). WeChat hands
 * server-supplied parameters to WXManager, and one lazily built LoadingDialog covers every
 * request.
 */
package com.QuareTo.youquedu.Live.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuareTo.youquedu.Live.model.BuyCourseModel;
import com.QuareTo.youquedu.Live.model.GetUserMoneyModel;
import com.QuareTo.youquedu.Live.model.InfoModel;
import com.QuareTo.youquedu.Live.model.PayResult;
import com.QuareTo.youquedu.Live.model.WXPayModel;
import com.QuareTo.youquedu.Live.net.RestClient;
import com.QuareTo.youquedu.R;
import com.QuareTo.youquedu.util.GlideUtil;
import com.QuareTo.youquedu.util.LoadingDialog;
import com.QuareTo.youquedu.util.SharePreferenceUtil;
import com.QuareTo.youquedu.wxapi.util.WXManager;
import com.alipay.sdk.app.PayTask;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayOrderActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by start() as writer and initView() as reader, so both sides must
     * use the same constant.
     */
    private static final String MODEL_BuyCourseModel = "model_BuyCourseModel";
    private static final String MODEL_InfoModel = "model_InfoModel";
    /**
     * Message.what tag that aliPayV2 sets and mHandler switches on to recognise the Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private BuyCourseModel buyCourseModel;
    private InfoModel infoModel;
    private LoadingDialog loadingDialog;
    private static final int PAY_YUE = 1;
    private static final int PAY_WECHA = 2;
    private static final int PAY_ALI = 3;
    /**
     * Holds PAY_YUE, PAY_WECHA or PAY_ALI once a method is tapped; it starts at 0, which falls to
     * the default branch of the pay button and shows the choose-a-method toast.
     */
    private int payFlag;
    /**
     * Stays null until getUserMoney gets a non-null body, and the wallet branch treats null as not
     * enough balance.
     */
    private GetUserMoneyModel getUserMoneyModel;
    private TextView tvYuEPay;
    private TextView tvWechaPay;
    private TextView tvAliPay;

    /**
     * initView reads both models back with getSerializableExtra and casts them, so they are
     * expected to travel as Serializable extras.
     */
    public static void start(Activity mContext, BuyCourseModel buyCourseModel, InfoModel infoModel) {
        Intent intent = new Intent(mContext, PayOrderActivity.class);
        intent.putExtra(MODEL_BuyCourseModel, buyCourseModel);
        intent.putExtra(MODEL_InfoModel, infoModel);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        initView();
    }


    private void initView() {
        // Registration must come before any payment can post the success string, or onEvent would
        // miss it; onDestroy undoes it.
        EventBus.getDefault().register(this);
        buyCourseModel = (BuyCourseModel) getIntent().getSerializableExtra(MODEL_BuyCourseModel);
        infoModel = (InfoModel) getIntent().getSerializableExtra(MODEL_InfoModel);
        TextView tv_title_message = findViewById(R.id.tv_title_message);
        TextView tv_cost = findViewById(R.id.tv_cost);
        ImageView iv_head = findViewById(R.id.iv_head);
        // infoModel only feeds the display, while buyCourseModel.getInfo() supplies the id and
        // amount actually sent for payment.
        tv_title_message.setText(infoModel.getCoursename());
        tv_cost.setText("¥" + infoModel.getCost());
        GlideUtil.showRect("http://edu.example/" + infoModel.getCoursethumbs(), iv_head, 0);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        tvYuEPay = findViewById(R.id.tv_yue_pay);
        tvWechaPay = findViewById(R.id.tv_wecha_pay);
        tvAliPay = findViewById(R.id.tv_alipay);
        // The three method views act as a radio group: a tap selects its own view, clears the
        // other two and records payFlag, and tapping the view that is already selected changes
        // nothing.
        tvYuEPay.setOnClickListener(v -> {
            if (!tvYuEPay.isSelected()) {
                tvYuEPay.setSelected(true);
                tvWechaPay.setSelected(false);
                tvAliPay.setSelected(false);
                payFlag = PAY_YUE;
            }
        });
        tvWechaPay.setOnClickListener(v -> {
            if (!tvWechaPay.isSelected()) {
                tvWechaPay.setSelected(true);
                tvYuEPay.setSelected(false);
                tvAliPay.setSelected(false);
                payFlag = PAY_WECHA;
            }
        });
        tvAliPay.setOnClickListener(v -> {
            if (!tvAliPay.isSelected()) {
                tvAliPay.setSelected(true);
                tvWechaPay.setSelected(false);
                tvYuEPay.setSelected(false);
                payFlag = PAY_ALI;
            }
        });
        findViewById(R.id.acb_pay).setOnClickListener(v -> {
            switch (payFlag) {
                // Both amounts are strings parsed as doubles; for example paymoney "30" against a
                // balance of "25.5" fails and shows the balance toast, while equal amounts pass.
                case PAY_YUE:
                    // The balance is unknown until getUserMoney() has succeeded
                    if (getUserMoneyModel != null && getUserMoneyModel.getMoney() != null
                            && Double.valueOf(buyCourseModel.getInfo().getPaymoney()) <= Double.valueOf(getUserMoneyModel.getMoney())) {

                        toPayForyue("yue", buyCourseModel.getInfo().getId(), buyCourseModel.getInfo().getPaymoney(), "course");
                    } else {
                        showToast("账户余额不足！");
                    }

                    break;
                case PAY_WECHA:
                    // The literal first argument is the payment type sent to the server, and the
                    // last marks the goods as a course, the same for all three methods.
                    toPayForWx("wx", buyCourseModel.getInfo().getId(), buyCourseModel.getInfo().getPaymoney(), "course");
                    break;
                case PAY_ALI:
                    toPayForAli("ali", buyCourseModel.getInfo().getId(), buyCourseModel.getInfo().getPaymoney(), "course");
                    break;
                default:
                    showToast("请选择支付方式！");
                    break;
            }


        });
        // Started last, after every listener is set; until it returns, the wallet option shows the
        // insufficient-balance toast.
        getUserMoney();
    }


    private void getUserMoney() {
        showLoadingDialog();
        // The request token is read from shared preferences under "token", the same key every
        // payment request here uses.
        RestClient.getUserMoney(SharePreferenceUtil.getString(PayOrderActivity.this, "token")).enqueue(new Callback<GetUserMoneyModel>() {
            @Override
            public void onResponse(Call<GetUserMoneyModel> call, Response<GetUserMoneyModel> response) {
                if (response.body() != null) {
                    // The stored model enables the wallet check on the pay button, and the balance
                    // is shown in tv_amount.
                    getUserMoneyModel = response.body();
                    ((TextView) findViewById(R.id.tv_amount)).setText("¥(" + getUserMoneyModel.getMoney() + ")");
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<GetUserMoneyModel> call, Throwable t) {
                // On failure getUserMoneyModel stays null, so wallet payment remains refused for
                // this screen.
                dismissLoadingDialog();
            }
        });
    }

    private void toPayForAli(String paytype, String courseid, String paymoney, String goodstype) {
        showLoadingDialog();
        // The server answers with an order string for Alipay, and the dialog is dismissed before
        // the SDK screen takes over.
        RestClient.toPayForAli(paytype, courseid, paymoney, goodstype, SharePreferenceUtil.getString(PayOrderActivity.this, "token")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissLoadingDialog();
                if (response.body() != null) {
                    aliPayV2(response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    private void toPayForyue(String paytype, String courseid, String paymoney, String goodstype) {
        showLoadingDialog();
        // Any non-null body counts as success and posts the string onEvent matches, which closes
        // this screen; a null body or failure only hides the dialog.
        RestClient.toPayForyue(paytype, courseid, paymoney, goodstype, SharePreferenceUtil.getString(PayOrderActivity.this, "token")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissLoadingDialog();
                if (response.body() != null) {
                    EventBus.getDefault().post("支付成功");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    private void toPayForWx(String paytype, String courseid, String paymoney, String goodstype) {
        showLoadingDialog();
        RestClient.toPayForWx(paytype, courseid, paymoney, goodstype, SharePreferenceUtil.getString(PayOrderActivity.this, "token")).enqueue(new Callback<WXPayModel>() {
            @Override
            public void onResponse(Call<WXPayModel> call, Response<WXPayModel> response) {
                if (response.body() != null) {
                    WXPayModel wxPayModel = response.body();
                    // The timestamp is turned into a string and the package value is the fixed
                    // "Sign=WXPay"; this callback starts the WeChat request but does not wait for
                    // its outcome.
                    WXManager.newInstance(PayOrderActivity.this).WechatPay(wxPayModel.getAppid(), wxPayModel.getPartnerid(), wxPayModel.getPrepayid(), wxPayModel.getNoncestr(), wxPayModel.getTimestamp() + "", "Sign=WXPay", wxPayModel.getSign());
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<WXPayModel> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }


    private void showToast(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000".equals(resultStatus)) {
                        EventBus.getDefault().post("支付成功");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    private LoadingDialog getLoadingDialog() {
        // Built on first use and reused by every request, so show and dismiss act on one dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    private void showLoadingDialog() {
        // The check stops a second show when a request starts while the dialog is already up.
        if (!getLoadingDialog().isShowing()) {
            getLoadingDialog().show();
        }
    }

    private void dismissLoadingDialog() {
        // The null check keeps dismiss from building a dialog that was never shown.
        if (loadingDialog != null) {
            if (getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
        }
    }

    public void aliPayV2(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and only the result
        // map is sent to mHandler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PayOrderActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.e("msp", result.toString());
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the default bus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String event) {
        if ("支付成功".equals(event)) {
            finish();
        }

    }

}
