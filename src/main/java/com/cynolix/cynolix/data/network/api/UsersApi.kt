/*
 * Retrofit endpoints for accounts: sign-up, password reset, login tokens, rating, and notification
 * and weekly-update preferences. Each returns an Observable. GET calls carry the access token as a
 * query parameter, while POST calls carry a request model body, which for Rating includes the
 * token itself.
 */
package com.cynolix.cynolix.data.network.api

import com.cynolix.cynolix.data.network.model.request.LoginRequest
import com.cynolix.cynolix.data.network.model.request.PasswordRequest
import com.cynolix.cynolix.data.network.model.request.Rating
import com.cynolix.cynolix.data.network.model.request.SendNotifications
import com.cynolix.cynolix.data.network.model.request.UserRequest
import com.cynolix.cynolix.data.network.model.request.WeeklyUpdates
import com.cynolix.cynolix.data.network.model.response.BaseResponse
import com.cynolix.cynolix.data.network.model.response.RatingResponse
import com.cynolix.cynolix.data.network.model.response.TokenResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UsersApi {


    @POST("user")
    fun createUser(@Body body: UserRequest): Observable<BaseResponse>

    /**
     * Two overloads share the reset_pass path. This GET sends only an email, and the POST below
     * sends email, reset token and new password.
     */
    @GET("reset_pass")
    fun resetPassword(@Query("email") email: String): Observable<BaseResponse>


    @POST("reset_pass")
    fun resetPassword(@Body body: PasswordRequest): Observable<BaseResponse>

    @POST("access_token")
    fun getToken(@Body body: LoginRequest): Observable<TokenResponse>

    /**
     * The old access token, the refresh token and the email all travel as query parameters of a
     * GET, not in a body.
     */
    @GET("access_token/refresh")
    fun refreshAccessToken(
            @Query("access_token") accessToken: String,
            @Query("refresh_token") refreshToken: String,
            @Query("email") email: String
    ): Observable<TokenResponse>



    @GET("rating")
    fun get_rating(@Query("access_token") accessToken: String): Observable<RatingResponse>


    /**
     * The token comes from the Rating body itself, not from a query parameter.
     */
    @POST("rating")
    fun UpdateRating(@Body body: Rating): Observable<RatingResponse>


    @GET("notifications")
    fun get_notifications_updates(@Query("access_token") accessToken: String): Observable<BaseResponse>


    @POST("notifications")
    fun send_notifications(@Body body: SendNotifications): Observable<BaseResponse>

    @POST("weekly_updates")
    fun weekly_updates(@Body body: WeeklyUpdates): Observable<BaseResponse>


    @GET("weekly_updates")
    fun get_weekly_updates(@Query("access_token") accessToken: String): Observable<BaseResponse>


}
