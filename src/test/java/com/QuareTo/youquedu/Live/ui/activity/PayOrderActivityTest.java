/*
 * Tests the order screen opened from the course screen's sign-up button. It covers balance
 * payment, refusal when no method is chosen or the balance is short, and the hand-off for the
 * tv_wecha_pay and tv_alipay methods. signUp builds PayOrderActivity from the Intent the course
 * screen starts and waits until the balance text arrives. WXApiStandIn.SENT collects the pay
 * requests sent, and PayTask.lastOrderInfo holds the last order string. PayTask.answerForTest sets
 * what a pay call returns, and unpaid clears it after each test so no answer carries over.
 */
package com.QuareTo.youquedu.Live.ui.activity;

import android.content.Intent;
import android.os.Looper;

import com.QuareTo.youquedu.AppTestBase;
import com.QuareTo.youquedu.R;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.QuareTo.youquedu.Live.ui.activity.LiveActivityTest.player;
import static com.QuareTo.youquedu.Live.ui.activity.LiveActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

public class PayOrderActivityTest extends AppTestBase {

    /** Taps sign-up on the course screen and opens the order it starts, with the balance shown. */
    private static PayOrderActivity signUp(LiveActivity course) {
        // The order Intent starts only after a server reply, so the test polls with peek before
        // taking it with getNextStartedActivity.
        course.findViewById(R.id.tv_signup).performClick();
        idleUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        Intent order = shadowOf(course).getNextStartedActivity();
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, order).setup().get();
        // The balance fills in asynchronously; "¥(" marks that it has arrived.
        idleUntil(() -> text(pay, R.id.tv_amount).startsWith("¥("));
        return pay;
    }

    @After
    public void unpaid() {
        PayTask.answerForTest(null);
    }

    @Test
    public void balancePaysAndTheCourseReloadsAsBought() {
        LiveActivity course = openCourse("token-rich", "1").get();
        PayOrderActivity pay = signUp(course);
        assertEquals("高中数学冲刺班", text(pay, R.id.tv_title_message));
        assertEquals("¥99.0", text(pay, R.id.tv_cost));
        assertEquals("¥(500.00)", text(pay, R.id.tv_amount));

        // Choosing one method deselects the other, so only balance payment is selected when
        // paying.
        pay.findViewById(R.id.tv_wecha_pay).performClick();
        pay.findViewById(R.id.tv_yue_pay).performClick();
        assertTrue(pay.findViewById(R.id.tv_yue_pay).isSelected());
        assertFalse(pay.findViewById(R.id.tv_wecha_pay).isSelected());
        pay.findViewById(R.id.acb_pay).performClick();
        idleUntil(pay::isFinishing);
        // Paying finishes the order screen and reloads the course as bought: the sign-up text
        // changes and the live stream plays.
        idleUntil(() -> !"立即报名".equals(text(course, R.id.tv_signup)));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(toDataSource("rtmp://127.0.0.1/live/1"), player(course, "mPlayer").getDataSource());
    }

    @Test
    public void shortBalanceAndNoMethodAreRefused() {
        // token-poor's balance is below the course price.
        PayOrderActivity pay = signUp(openCourse("token-poor", "1").get());
        pay.findViewById(R.id.acb_pay).performClick();
        // Paying with no method chosen is refused before the balance is checked, and the screen
        // stays open.
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.tv_yue_pay).performClick();
        pay.findViewById(R.id.acb_pay).performClick();
        assertEquals("账户余额不足！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatAndAlipayHandOnTheServersOrder() {
        PayOrderActivity pay = signUp(openCourse("token-rich", "1").get());
        // Noting the size first makes only this test's request count.
        int sent = WXApiStandIn.SENT.size();
        pay.findViewById(R.id.tv_wecha_pay).performClick();
        pay.findViewById(R.id.acb_pay).performClick();
        idleUntil(() -> WXApiStandIn.SENT.size() > sent);
        PayReq req = (PayReq) WXApiStandIn.SENT.get(sent);
        assertEquals("wx1001", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);

        pay.findViewById(R.id.tv_alipay).performClick();
        pay.findViewById(R.id.acb_pay).performClick();
        // The order string carries the server's order number 1001. With no answer set, the pay
        // call does not finish the screen; once "9000" is set, the same tap does.
        idleUntil(() -> PayTask.lastOrderInfo != null && PayTask.lastOrderInfo.contains("\"out_trade_no\":\"1001\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());

        PayTask.answerForTest("9000");
        pay.findViewById(R.id.acb_pay).performClick();
        idleUntil(pay::isFinishing);
    }
}
