/*
 * Retrofit endpoints for the user's subscription. The GET reads it with the access token in the
 * query, and create and update send a SubscriptionRequest body. All three emit a
 * SubscriptionResponse.
 */
package com.cynolix.cynolix.data.network.api

import com.cynolix.cynolix.data.network.model.request.SubscriptionRequest
import com.cynolix.cynolix.data.network.model.response.SubscriptionResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SubscriptionApi {

    @GET("subscription")
    fun getSubscription(@Query("access_token") accessToken: String): Observable<SubscriptionResponse>

    @POST("subscription")
    fun addSubscription(@Body body: SubscriptionRequest): Observable<SubscriptionResponse>


    /**
     * Updating uses PUT on its own subpath.
     */
    @PUT("subscription/update")
    fun updateSubscription(@Body body: SubscriptionRequest): Observable<SubscriptionResponse>

}
