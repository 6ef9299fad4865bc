/*
 * Sends in-app subscription data to SubscriptionApi. Add and update put the logged user's access
 * token, the fixed value 2 and the Google purchase data into one SubscriptionRequest, while get
 * needs only the token. Every call goes through parseHttpErrors, so HTTP failures arrive as
 * ApiException.
 */
package com.cynolix.cynolix.data.managers

import com.google.gson.Gson
import com.cynolix.cynolix.data.database.DbHelper
import com.cynolix.cynolix.data.database.model.UserDB
import com.cynolix.cynolix.data.network.api.SubscriptionApi
import com.cynolix.cynolix.data.network.model.request.GoogleSubscriptionRequest
import com.cynolix.cynolix.data.network.model.request.SubscriptionRequest
import com.cynolix.cynolix.data.network.model.response.SubscriptionResponse
import io.reactivex.Observable
import javax.inject.Inject

class InAppManager @Inject
constructor(
    val gson: Gson, val dbHelper: DbHelper,
    val api: SubscriptionApi
) : BaseManager(gson) {

    fun addSubscription(
        loggedUser: UserDB,
        googleSubscriptionRequest: GoogleSubscriptionRequest
    )
            : Observable<SubscriptionResponse> {

        // The token comes from the locally stored user row. The literal 2 is the same as in
        // updateSubscription, so the two requests differ only in the endpoint they reach.
        val request = SubscriptionRequest(loggedUser.accessToken,
            2, googleSubscriptionRequest
        )
        return api.addSubscription(request).compose(parseHttpErrors())
    }

    fun getSubscription(accessToken: String): Observable<SubscriptionResponse> {
        return api.getSubscription(accessToken)
            .compose(this.parseHttpErrors())
    }

    fun updateSubscription(
        loggedUser: UserDB,
        googleSubscriptionRequest: GoogleSubscriptionRequest
    ): Observable<SubscriptionResponse> {
        val request = SubscriptionRequest(loggedUser.accessToken,
            2, googleSubscriptionRequest
        )

        return api.updateSubscription(request).compose(parseHttpErrors())
    }
}
