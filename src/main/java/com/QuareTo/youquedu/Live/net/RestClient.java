/*
 * Wraps the Retrofit calls declared in RestInterface behind static methods. Two Retrofit instances
 * share the same base URL, interceptor and timeout, and are both built once in the static block.
 * The first maps replies to model classes through Gson, and the second hands back the reply as a
 * String. Each method builds a fresh proxy and returns a Call that has not been sent, so the
 * caller must still execute or enqueue it.
 */
package com.QuareTo.youquedu.Live.net;

import android.util.Log;

import com.QuareTo.youquedu.Live.model.BuyCourseModel;
import com.QuareTo.youquedu.Live.model.CollectionModel;
import com.QuareTo.youquedu.Live.model.GetUserMoneyModel;
import com.QuareTo.youquedu.Live.model.GetVideoDetailModel;
import com.QuareTo.youquedu.Live.model.PlayeredModel;
import com.QuareTo.youquedu.Live.model.PlayeringModel;
import com.QuareTo.youquedu.Live.model.WXPayModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    /**
     * Gson-backed instance, used by every method whose reply is a model class.
     */
    public static Retrofit retrofit;
    // Returns raw string responses instead of parsed models
    public static Retrofit retrofit2;

    static {
        // Both builders log each response body and then rebuild it. Only connectTimeout is raised
        // to 60 seconds, so read and write timeouts stay at OkHttp's defaults.
        retrofit = new Retrofit.Builder()
                .baseUrl(NetConfig.BASE_URL)
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());

                    ResponseBody body = response.body();
                    // string() reads the whole body into memory and closes it, so an empty or very
                    // large reply is held in full before anything else sees it.
                    String result = body.string();
                    // The query is left out of the log, since it carries the token
                    Log.e("Client", "intercept#result no decrypt: 【" + chain.request().url().newBuilder().query(null).build() + "】:" + result);
                    // The body was consumed above, so a new one is built from the same text and
                    // content type. Without it, the converter would read a closed stream.
                    body = ResponseBody.create(body.contentType(), result);
                    return response.newBuilder().body(body).build();
                }).connectTimeout(60, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Same client setup as above, but the replies stay unparsed text.
        retrofit2 = new Retrofit.Builder()
                .baseUrl(NetConfig.BASE_URL)
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());

                    ResponseBody body = response.body();
                    String result = body.string();
                    // The query is left out of the log, since it carries the token
                    Log.e("Client", "intercept#result no decrypt: 【" + chain.request().url().newBuilder().query(null).build() + "】:" + result);
                    body = ResponseBody.create(body.contentType(), result);
                    return response.newBuilder().body(body).build();
                }).connectTimeout(60, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(StringConverterFactory.create())
                .build();
    }

    /**
     * Returns the instance the static block has already built, so nothing is created on each call.
     */
    private static Retrofit initRetrofit() {
        return retrofit;
    }


    /**
     * Returns the String-converter instance already built in the static block.
     */
    private static Retrofit initRetrofit2() {
        return retrofit2;
    }


    /**
     * url, courseId and type fill three path segments in that order, while token goes on the query
     * string.
     */
    public final static Call<GetVideoDetailModel> getVideoDetail(String url,String courseId,String type,String token) {
        return initRetrofit().create(RestInterface.class).getVideoDetail(url,courseId,type,token);
    }


    public final static Call<CollectionModel> collection(int typecode, int sourceid, String token) {
        return initRetrofit().create(RestInterface.class).collection(typecode,sourceid,token);
    }


    public final static Call<PlayeringModel> playering(int courseid,String token) {
        return initRetrofit().create(RestInterface.class).playering(courseid,token);
    }


    public final static Call<PlayeredModel>playered(int courseid,int playid,String token) {
        return initRetrofit().create(RestInterface.class).playered(courseid,playid, token);
    }


    public final static Call<BuyCourseModel>buyCourse(int courseid,String token) {
        return initRetrofit().create(RestInterface.class).buyCourse(courseid, token);
    }



    public final static Call<GetUserMoneyModel>getUserMoney(String token) {
        return initRetrofit().create(RestInterface.class).getUserMoney(token);
    }


    /**
     * Goes through the String-converter instance, so the caller gets the raw reply text to parse
     * itself.
     */
    public final static Call<String>toPayForAli(String paytype, String extendid,String amount,String buytype,String token) {
        return initRetrofit2().create(RestInterface.class).toPayForAli(paytype,extendid,amount,buytype,token);
    }


    public final static Call<String>toPayForyue(String paytype, String extendid,String amount,String buytype,String token) {
        return initRetrofit2().create(RestInterface.class).toPayForyue(paytype,extendid,amount,buytype,token);
    }

    /**
     * Hits the same pay/topay endpoint as the two methods above, but through the Gson instance, so
     * the reply is parsed into WXPayModel. Sending paytype alone decides which reply shape the
     * server is expected to return.
     */
    public final static Call<WXPayModel>toPayForWx(String paytype, String extendid,String amount,String buytype,String token) {
        return initRetrofit().create(RestInterface.class).toPayForWx(paytype,extendid,amount,buytype,token);
    }


    /**
     * The reply comes back as unparsed text from the string-converter instance, as the server
     * answers with a JSON object.
     */
    public final static Call<String>submitPayRecord(String thirdpaytype, String extendid,String accountmoney,String amount,String payType,String totalMoney,String token) {
        return initRetrofit2().create(RestInterface.class).submitPayRecord(thirdpaytype,extendid,accountmoney,amount,payType,totalMoney,token);
    }




}
