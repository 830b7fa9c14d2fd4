/*
 * Declares the server endpoints as Retrofit methods whose paths resolve against
 * NetConfig.BASE_URL. The form-encoded POSTs send the token as a body field, and the GETs send it
 * as a query parameter. The three pay/topay methods send the same query and differ only in the
 * declared reply type, which picks the converter that parses it.
 */
package com.QuareTo.youquedu.Live.net;

import com.QuareTo.youquedu.Live.model.BuyCourseModel;
import com.QuareTo.youquedu.Live.model.CollectionModel;
import com.QuareTo.youquedu.Live.model.GetUserMoneyModel;
import com.QuareTo.youquedu.Live.model.GetVideoDetailModel;
import com.QuareTo.youquedu.Live.model.PlayeredModel;
import com.QuareTo.youquedu.Live.model.PlayeringModel;
import com.QuareTo.youquedu.Live.model.WXPayModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestInterface {
    /**
     * Every part of the path comes from the arguments, so the caller picks the endpoint prefix as
     * well as the course and type.
     */
    @GET("{url}/{courseid}/{type}")
    Call<GetVideoDetailModel> getVideoDetail(@Path("url") String url, @Path("courseid") String courseid, @Path("type") String type, @Query("token") String token);

    @FormUrlEncoded     //点赞或收藏课程
    @POST("likes")
    Call<CollectionModel> collection(@Field("typecode") int typecode, @Field("sourceid") int sourceid, @Field("token") String token);


    @FormUrlEncoded
    //上报正在看的直播课
    @POST("playering")
    Call<PlayeringModel>playering(@Field("coursemid") int courseid, @Field("token") String token);


    @FormUrlEncoded
    @POST("playered")
    Call<PlayeredModel>playered(@Field("coursemid") int courseid, @Field("playerid") int playid, @Field("token") String token);


    @FormUrlEncoded
    @POST("buyCourse")
    Call<BuyCourseModel>buyCourse(@Field("courseid") int courseid, @Field("token") String token);


    /**
     * A GET with no fields, so only the token query parameter is sent.
     */
    @GET("getUserMoney")
    Call<GetUserMoneyModel>getUserMoney(@Query("token") String token);


    @GET("pay/topay")
    Call<String>toPayForAli(@Query("paytype") String paytype, @Query("extendid") String extendid,@Query("amount") String amount,@Query("buytype") String buytype,@Query("token") String token);


    @GET("pay/topay")
    Call<String>toPayForyue(@Query("paytype") String paytype, @Query("extendid") String extendid,@Query("amount") String amount,@Query("buytype") String buytype,@Query("token") String token);

    @GET("pay/topay")
    Call<WXPayModel>toPayForWx(@Query("paytype") String paytype, @Query("extendid") String extendid,@Query("amount") String amount,@Query("buytype") String buytype, @Query("token") String token);


    @FormUrlEncoded
    @POST("submitPayRecord")
    Call<String>submitPayRecord(@Field("thirdpaytype") String thirdpaytype, @Field("extendid") String extendid,@Field("accountmoney") String accountmoney,@Field("amount") String amount,@Field("PayType") String PayType,@Field("totalMoney") String totalMoney,@Field("token") String token);
}
