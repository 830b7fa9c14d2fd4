/*
 * Calls RestClient endpoints with blocking execute() against the local course server and checks
 * the parsed replies and the state they leave. AppTestBase resets the server before each test, so
 * every test starts with a token-rich balance of 500.00 and course 1 at coursestatus 1. Endpoints
 * typed String come back as raw text and are parsed here with JsonParser; refusals arrive as codes
 * inside the reply body.
 */
package com.QuareTo.youquedu.Live.net;

import com.QuareTo.youquedu.AppTestBase;
import com.QuareTo.youquedu.Live.model.BuyCourseModel;
import com.QuareTo.youquedu.Live.model.CatalogModel;
import com.QuareTo.youquedu.Live.model.GetVideoDetailModel;
import com.QuareTo.youquedu.Live.model.PlayeredModel;
import com.QuareTo.youquedu.Live.model.WXPayModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RestClientTest extends AppTestBase {
    private static final String RICH = "token-rich";

    /**
     * Detail of a course with type "1" under the given token; codes such as 404 and 401 come
     * inside the body.
     */
    private static GetVideoDetailModel detail(String course, String token) throws Exception {
        return RestClient.getVideoDetail("getVideoDetail", course, "1", token).execute().body();
    }

    /**
     * Balance payment of a fixed 99.0 for a "course" order; the text reply is parsed into a
     * JsonObject.
     */
    private static JsonObject yue(String order, String token) throws Exception {
        return new JsonParser().parse(RestClient.toPayForyue("yue", order, "99.0", "course", token).execute().body()).getAsJsonObject();
    }

    @Test // (1) the detail parses into master, info and ordered lessons, logged without the token
    public void detailGivesMasterInfoAndLessons() throws Exception {
        GetVideoDetailModel d = detail("1", RICH);
        assertEquals(200, d.getCode());
        assertEquals("王老师", d.getMaster().getMastername());
        assertEquals("立即报名", d.getInfo().getCourseinfo());
        assertEquals(1, d.getInfo().getCoursestatus());
        // Order is asserted: lessons 101 to 104 in sequence.
        assertEquals(asList(101, 102, 103, 104), d.getChild().stream().map(CatalogModel::getCoursemid).collect(Collectors.toList()));
        // Lesson 102 has an empty, not null, video url.
        assertEquals("", d.getChild().get(1).getVideoUrl());
        assertEquals(1, d.getChild().get(2).getTestlisten());
        String log = ShadowLog.getLogsForTag("Client").get(0).msg;
        // The first log line under tag Client holds the path and the reply body but must not
        // contain the token.
        assertTrue(log.contains("getVideoDetail/1/1】:{\"code\":200") && !log.contains(RICH));
    }

    @Test // (2) likes toggles the collect flag of the detail
    public void likesTogglesCollect() throws Exception {
        // The same call twice flips the state: status 1 and collect 1, then status -1 and collect
        // 0.
        assertEquals(1, RestClient.collection(1, 1, RICH).execute().body().getStatus());
        assertEquals(1, detail("1", RICH).getInfo().getCollect());
        assertEquals(-1, RestClient.collection(1, 1, RICH).execute().body().getStatus());
        assertEquals(0, detail("1", RICH).getInfo().getCollect());
    }

    @Test // (3) playering issues fresh ids that playered accepts
    public void playeringThenPlayered() throws Exception {
        int first = RestClient.playering(101, RICH).execute().body().getPlayid();
        // Each playering call issues a new id.
        assertNotEquals(first, RestClient.playering(101, RICH).execute().body().getPlayid());
        // The first id is still accepted after a second was issued.
        assertEquals(200, RestClient.playered(101, first, RICH).execute().body().getCode());
    }

    @Test // (4)+(5) buy course 1, ask wx and ali, then pay from the balance
    public void buyThenPay() throws Exception {
        // Start balance; 500.00 minus the 99.0 order gives the 401.00 checked at the end.
        assertEquals("500.00", RestClient.getUserMoney(RICH).execute().body().getMoney());
        BuyCourseModel.InfoBean order = RestClient.buyCourse(1, RICH).execute().body().getInfo();
        assertEquals("1001", order.getId());
        assertEquals("99.0", order.getPaymoney());
        WXPayModel wx = RestClient.toPayForWx("wx", order.getId(), order.getPaymoney(), "course", RICH).execute().body();
        for (String s : asList(wx.getAppid(), wx.getPartnerid(), wx.getPrepayid(), wx.getNoncestr(), wx.getTimestamp(), wx.getSign())) assertFalse(s.isEmpty());
        // Fetching WeChat parameters alone buys nothing: coursestatus stays 1.
        assertEquals(1, detail("1", RICH).getInfo().getCoursestatus());
        String ali = RestClient.toPayForAli("ali", order.getId(), order.getPaymoney(), "course", RICH).execute().body();
        // The Ali reply is a plain app_id= order string, not JSON, and carries order id 1001.
        assertTrue(ali.startsWith("app_id=") && ali.contains("\"out_trade_no\":\"1001\""));
        assertEquals(200, yue(order.getId(), RICH).get("code").getAsInt());
        GetVideoDetailModel d = detail("1", RICH);
        // After the balance payment coursestatus drops to 0 and the sign-up text changes.
        assertEquals(0, d.getInfo().getCoursestatus());
        assertNotEquals("立即报名", d.getInfo().getCourseinfo());
        assertEquals("401.00", RestClient.getUserMoney(RICH).execute().body().getMoney());
    }

    @Test // (6) the pay record reply comes back as text and is stored
    public void submitPayRecordIsStored() throws Exception {
        // Only the stored record count of 1 is checked, not the stored fields.
        String reply = RestClient.submitPayRecord("wx", "1001", "0", "99.0", "course", "99.0", RICH).execute().body();
        assertEquals(200, new JsonParser().parse(reply).getAsJsonObject().get("code").getAsInt());
        assertEquals(1, server.payRecordCount());
    }

    @Test // refusals: unknown course or token, foreign player id, unknown order, low balance
    public void refusals() throws Exception {
        assertEquals(404, detail("9", RICH).getCode());
        assertEquals(401, detail("1", "nobody").getCode());
        int id = RestClient.playering(101, RICH).execute().body().getPlayid();
        // An id from lesson 101 reported against lesson 102 is refused with 404.
        PlayeredModel p = RestClient.playered(102, id, RICH).execute().body();
        assertEquals(404, p.getCode());
        assertEquals("播放记录不存在", p.getMsg());
        assertEquals("订单不存在", yue("999", RICH).get("msg").getAsString());
        // token-poor may create an order; the refusal comes at payment with 402, and coursestatus
        // stays 1.
        String order = RestClient.buyCourse(1, "token-poor").execute().body().getInfo().getId();
        JsonObject low = yue(order, "token-poor");
        assertEquals(402, low.get("code").getAsInt());
        assertEquals("余额不足", low.get("msg").getAsString());
        assertEquals(1, detail("1", "token-poor").getInfo().getCoursestatus());
    }
}
