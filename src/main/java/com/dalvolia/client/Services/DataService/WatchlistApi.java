package com.dalvolia.client.Services.DataService;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Watchlist sync with the server (base: AppConfig watchlist URL). Every call names the session,
 * the source app and the user; replies are raw JSON.
 */
public interface WatchlistApi {

    @GET("lists")
    Call<ResponseBody> getWatchlists(@Query("session") String sessionId, @Query("source") int source,
                                     @Query("user") String userId, @Query("recache") boolean recache);

    @GET("lists")
    Call<ResponseBody> getWatchlistsByIds(@Query("session") String sessionId, @Query("source") int source,
                                          @Query("user") String userId, @Query("items") boolean withItems,
                                          @Query("id") String watchlistId);

    @POST("lists/create")
    Call<ResponseBody> createWatchlist(@Query("session") String sessionId, @Query("source") int source,
                                       @Query("user") String userId, @Body RequestBody body);

    @POST("lists/update")
    Call<ResponseBody> updateWatchlists(@Query("session") String sessionId, @Query("source") int source,
                                        @Query("user") String userId, @Query("new") boolean isNew,
                                        @Query("timestamp") long timestamp, @Query("force") boolean force,
                                        @Body RequestBody body);

    @POST("lists/delete")
    Call<ResponseBody> deleteWatchlists(@Query("session") String sessionId, @Query("source") int source,
                                        @Query("user") String userId, @Body RequestBody body);

    @POST("lists/items/update")
    Call<ResponseBody> updateWatchlistItems(@Query("session") String sessionId, @Query("source") int source,
                                            @Query("user") String userId, @Query("id") int watchlistId,
                                            @Query("timestamp") long timestamp, @Query("force") boolean force,
                                            @Body RequestBody body);

    @POST("lists/items/delete")
    Call<ResponseBody> deleteWatchlistItems(@Query("session") String sessionId, @Query("source") int source,
                                            @Query("user") String userId, @Query("id") int watchlistId,
                                            @Query("timestamp") long timestamp, @Query("force") boolean force,
                                            @Body RequestBody body);

    @GET("sync")
    Call<ResponseBody> getSyncInfo(@Query("session") String sessionId, @Query("source") int source,
                                   @Query("user") String userId, @Query("since") long lastSyncTime);
}
