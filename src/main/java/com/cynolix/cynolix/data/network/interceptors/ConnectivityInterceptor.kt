/*
 * OkHttp interceptor that checks connectivity before every request. When none is available it
 * throws NoConnectivityException, an IOException, so the request is never sent.
 */
package com.cynolix.cynolix.data.network.interceptors

import android.content.Context

import com.cynolix.cynolix.data.network.exceptions.NoConnectivityException
import com.cynolix.cynolix.utils.NetworkUtils

import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw NoConnectivityException()
        }

        // Reached only when a network is reported, and the request is passed on unchanged.
        return chain.proceed(chain.request())
    }

}
