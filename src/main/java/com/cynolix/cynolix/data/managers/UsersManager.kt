/*
 * Handles account calls and the single locally stored user. Each network method builds a request
 * model, calls UsersApi and composes parseHttpErrors, so HTTP failures become ApiException. Login
 * and token refresh then map the TokenResponse through createOrUpdate, which saves it as the
 * UserDB row that loggedUser later reads back, so the logged-in state follows the latest token
 * response. removeUser and loggedUser touch only the database and log SQL errors instead of
 * throwing them.
 */
package com.cynolix.cynolix.data.managers

import android.util.Log
import com.google.gson.Gson
import com.cynolix.cynolix.data.database.DbHelper
import com.cynolix.cynolix.data.database.model.UserDB
import com.cynolix.cynolix.data.network.api.UsersApi
import com.cynolix.cynolix.data.network.model.request.LoginRequest
import com.cynolix.cynolix.data.network.model.request.PasswordRequest
import com.cynolix.cynolix.data.network.model.request.Rating
import com.cynolix.cynolix.data.network.model.request.RefreshTokenRequest
import com.cynolix.cynolix.data.network.model.request.SendNotifications
import com.cynolix.cynolix.data.network.model.request.UserRequest
import com.cynolix.cynolix.data.network.model.request.WeeklyUpdates
import com.cynolix.cynolix.data.network.model.response.BaseResponse
import com.cynolix.cynolix.data.network.model.response.RatingResponse
import com.cynolix.cynolix.data.network.model.response.TokenResponse
import io.reactivex.Observable
import java.sql.SQLException
import javax.inject.Inject

class UsersManager @Inject
constructor(private val usersApi: UsersApi, val gson: Gson, val dbHelper: DbHelper) : BaseManager(gson) {

    fun createUser(email: String, password: String, firstName: String, lastName: String): Observable<BaseResponse> {
        val userRequest = UserRequest(email, password, firstName, lastName)
        return usersApi.createUser(userRequest).compose<BaseResponse>(this.parseHttpErrors<BaseResponse>())
    }

    // parseHttpErrors sits before map, so a database error raised while saving the user reaches
    // the subscriber as is, not as ApiException. The response itself is passed on unchanged after
    // saving.
    fun getToken(email: String, password: String, fcmToken: String, deviceType: String): Observable<TokenResponse> {
        val loginRequest = LoginRequest(email, password, fcmToken, deviceType)
        return usersApi.getToken(loginRequest).compose<TokenResponse>(this.parseHttpErrors<TokenResponse>())
            .map { response -> createOrUpdate(response, email) }
    }

    // Sends the stored email and both tokens as separate arguments. The new tokens then overwrite
    // the same local row through createOrUpdate.
    fun refreshToken(loggedUserDB: UserDB): Observable<TokenResponse>{
        val request = RefreshTokenRequest(loggedUserDB.email, loggedUserDB.accessToken, loggedUserDB.refreshToken)
        return usersApi.refreshAccessToken(request.accessToken, request.refreshToken, request.email)
            .compose<TokenResponse>(this.parseHttpErrors<TokenResponse>())
            .map { response -> createOrUpdate(response, loggedUserDB.email) }
    }

    // First step of a password reset: asks the server for a reset token by email. updatePassword
    // then sends that token together with the new password.
    fun getTokenToResetPassword(email: String): Observable<BaseResponse> {
        return usersApi.resetPassword(email).compose<BaseResponse>(this.parseHttpErrors<BaseResponse>())
    }

    fun updatePassword(email: String, token: String, password: String): Observable<BaseResponse> {
        val passwordRequest = PasswordRequest(email, token, password)
        return usersApi.resetPassword(passwordRequest).compose<BaseResponse>(this.parseHttpErrors<BaseResponse>())
    }

    // Finds the first user row whose "logged" column is true. Returns null when no row matches or
    // when the query throws.
    val loggedUser: UserDB? get() {
        try {
            val dao = dbHelper.getUserDao()
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().eq("logged", true)
            return queryBuilder.queryForFirst()
        } catch (ex: SQLException) {
            Log.e("SQLException", "Can not find logged user. " + ex.localizedMessage)
        }
        return null
    }

    // A SQLException is only logged, so the caller gets no sign that the delete failed.
    fun removeUser(user: UserDB) {
        try {
            val dao = dbHelper.getUserDao()
            dao.delete(user)
        } catch (ex: SQLException) {
            Log.e("SQLException", "Can not remove user from local database. " + ex.localizedMessage)
        }
    }

    // Runs inside the Observable's map, so an exception from the DAO ends the stream with that
    // error.
    private fun createOrUpdate(response: TokenResponse, email: String = ""): TokenResponse {
        val userDao = dbHelper.getUserDao()
        val userDb = convertToUserDb(response, email)
        userDao.createOrUpdate(userDb)
        return response
    }

    private fun convertToUserDb(response: TokenResponse, email: String = ""): UserDB {
        // The id is always 1, so each login or refresh replaces the same row rather than adding
        // one. logged is true only for a non-empty access token; for example, an empty token
        // stores logged = false, and loggedUser will then not find that row.
        return UserDB(1, response.accessToken.isNotEmpty(),
            response.accessToken, response.refreshToken, response.expireDate,
            response.weekly_email_preferences,  response.notification_enabled,
            response.fcm_token, response.device_type,
            response.rating_inital, response.rating_count, email)
    }

    // This and the methods below are thin wrappers. Each sends the access token, plus a setting
    // value where there is one, and passes the server response back through parseHttpErrors.
    fun weekly_updates(accessToken: String, weekly: Int , deviceType: String ): Observable<BaseResponse> {
        val weeklyUpdates = WeeklyUpdates(accessToken, weekly , deviceType)
        return usersApi.weekly_updates(weeklyUpdates).compose<BaseResponse>(this.parseHttpErrors<BaseResponse>())
    }
    fun send_notifications(accessToken: String, notifications: Int ): Observable<BaseResponse> {
        val sendNotifications = SendNotifications(accessToken, notifications )
        return usersApi.send_notifications(sendNotifications).compose<BaseResponse>(this.parseHttpErrors<BaseResponse>())
    }
    fun updateRating(accessToken: String, ratingInital: Long, ratingCount: Int): Observable<RatingResponse>{
        val rating = Rating(accessToken, ratingInital, ratingCount )
        return usersApi.UpdateRating(rating).compose<RatingResponse>(this.parseHttpErrors<RatingResponse>())
    }

    fun get_weekly_updates(access_token: String):Observable<BaseResponse> {
        return usersApi.get_weekly_updates(access_token).compose<BaseResponse>(this.parseHttpErrors<BaseResponse>())
    }
    fun get_notification_updates(access_token:String):Observable<BaseResponse>{
        return usersApi.get_notifications_updates(access_token).compose<BaseResponse>(this.parseHttpErrors<BaseResponse>())
    }
    fun get_rating(access_token: String):Observable<RatingResponse>{
        return usersApi.get_rating(access_token).compose<RatingResponse>(this.parseHttpErrors<RatingResponse>())
    }
}
