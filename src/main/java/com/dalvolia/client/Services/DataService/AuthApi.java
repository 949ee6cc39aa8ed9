package com.dalvolia.client.Services.DataService;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The sign-in service (base: AppConfig login/auth URL, or the base URL for registration) and the
 * chart series service (base: the chart URL). Bodies go out as given; replies come back raw.
 */
public interface AuthApi {

    /** POST {action}/{account}: body "authkey=...&password=...". */
    @POST("{action}/{account}")
    Call<ResponseBody> login(@Path("action") String action, @Path("account") String account, @Body RequestBody body);

    /** POST signin/{product}/{account}: body "authkey=...&password=...". */
    @POST("signin/{product}/{account}")
    Call<ResponseBody> signIn(@Path("product") String product, @Path("account") String account, @Body RequestBody body);

    /** POST {action}?authkey=: JSON body with email and password. */
    @POST("{action}")
    Call<ResponseBody> register(@Path("action") String action, @Query("authkey") String authKey, @Body RequestBody body);

    @POST("{action}")
    Call<ResponseBody> registerUser(@Path("action") String action, @Query("authkey") String authKey, @Body RequestBody body);

    /** POST series: the chart request JSON; the reply is the raw chart data JSON. */
    @POST("series")
    Call<ResponseBody> postSeries(@Body RequestBody body);
}
