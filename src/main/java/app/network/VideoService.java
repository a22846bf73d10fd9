/*
 * Declares a GET on videos, relative to the base URL. Retrofit omits any query parameter passed as
 * null, and the reply yields a list of EffectInfo.
 */
package app.network;

import app.model.EffectInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

public interface VideoService {

    @GET("videos")
    Call<ApiResponse<List<EffectInfo>>> fetchVideos(

            @Query("skip") Integer skip,
            @Query("limit") Integer limit,
            @Query("order_by") Integer orderBy,
            @Query("search") String search);

}
