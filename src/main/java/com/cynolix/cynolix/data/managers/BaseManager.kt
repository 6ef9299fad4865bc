/*
 * Turns failed network streams into domain errors. Subclasses wrap each API Observable with
 * parseHttpErrors. That method re-emits an HTTP failure as an ApiException carrying the server's
 * ErrorResponse, which it parses from the error body with the injected Gson. Any other throwable
 * passes through unchanged, and so does any HTTP failure whose body can't be read or parsed.
 */
package com.cynolix.cynolix.data.managers

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.cynolix.cynolix.data.network.exceptions.ApiException
import com.cynolix.cynolix.data.network.model.response.ErrorResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function
import java.io.IOException
import javax.inject.Inject
import retrofit2.HttpException

open class BaseManager @Inject constructor(private val gson: Gson) {

    /**
     * Apply with compose directly after the API call, so that only errors from that call, and not
     * from later operators, are converted.
     */
    protected fun <T> parseHttpErrors(): ObservableTransformer<T, T> {
        return ObservableTransformer<T, T> { observable ->
            observable.onErrorResumeNext(Function<Throwable, ObservableSource<out T>> { t ->
                try {
                    if (t is HttpException) {
                        val body = t.response().errorBody()
                        val response = body?.string()
                        val error = gson.fromJson(response, ErrorResponse::class.java)

                        val apiException = ApiException()
                        apiException.errors?.add(error)
                        return@Function if (apiException.errors != null)
                            Observable.error(apiException)
                        else
                            Observable.error(t)
                    } else {
                        return@Function Observable.error(t)
                    }
                } catch (e: IOException) {
                    // The error body could not be read, so the original HttpException is emitted
                    // as it was received.
                    return@Function Observable.error(t)
                } catch (e: JsonSyntaxException) {
                    // The body was not valid JSON for ErrorResponse, so the caller again sees the
                    // raw HttpException rather than a partly built ApiException.
                    return@Function Observable.error(t)
                }
            })
        }
    }
}
