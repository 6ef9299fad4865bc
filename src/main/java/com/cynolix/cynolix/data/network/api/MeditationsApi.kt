/*
 * Retrofit endpoints for meditation content: series lists, the materials inside a series, and the
 * user's material history. Each call returns an RxJava Observable that the caller subscribes to.
 * Most GET calls pass the access token as a query parameter. The free_ endpoints mirror the paid
 * ones but take no category or date filters.
 */
package com.cynolix.cynolix.data.network.api

import com.cynolix.cynolix.data.network.model.response.HistoryMaterialsResponse
import com.cynolix.cynolix.data.network.model.response.MaterialsResponse
import com.cynolix.cynolix.data.network.model.response.PostHistoryMaterialsResponse
import com.cynolix.cynolix.data.network.model.response.SeriesResponseArray

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MeditationsApi {

    /**
     * Both filters default to null, and Retrofit leaves out a query parameter whose value is null,
     * so calling with only the token requests unfiltered series.
     */
    @GET("series")
    fun getSeries(@Query("category_id") id: Int? = null, @Query("date") date:Long? = null, @Query("access_token") accessToken: String): Observable<SeriesResponseArray>

    @GET("free_series")
    fun getTrialSeries(@Query("access_token") accessToken: String): Observable<SeriesResponseArray>

    @GET("materials")
    fun getMaterials(@Query("series_id") id: Int, @Query("access_token") accessToken: String): Observable<MaterialsResponse>

    /**
     * The parameter order is the reverse of getMaterials; the differing types make the compiler
     * reject swapped positional arguments.
     */
    @GET("free_materials")
    fun getTrialMaterials(@Query("access_token") accessToken: String, @Query("series_id") id: Int): Observable<MaterialsResponse>

    @GET("history_materials")
    fun getHistoryMaterials(@Query("access_token") accessToken: String, @Query("filter_type") filter_type: String, @Query("page") pageNumber: Int): Observable<HistoryMaterialsResponse>


    /**
     * The map is serialized as the whole request body, with no separate token argument.
     */
    @POST("history_materials")
    fun doPostHistoryMaterials(@Body body: HashMap<String, Any>): Observable<PostHistoryMaterialsResponse>


}
