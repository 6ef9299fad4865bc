/*
 * Supplies the application-wide objects for AppComponent: the context, a Gson built from a shared
 * date-aware builder, one OkHttpClient with logging, locale and connectivity interceptors, the
 * ORMLite database helper, an EventBus and three Retrofit API interfaces. The shared Gson and
 * OkHttpClient feed each API provider, so all three interfaces use one converter setup and one
 * HTTP stack with the same timeouts. Every provider is @Singleton, so each runs at most once per
 * component.
 */
package com.cynolix.cynolix.di

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.cynolix.cynolix.App
import com.cynolix.cynolix.data.database.DbHelper
import com.cynolix.cynolix.data.managers.BaseManager
import com.cynolix.cynolix.data.network.api.MeditationsApi
import com.cynolix.cynolix.data.network.api.SubscriptionApi
import com.cynolix.cynolix.data.network.api.UsersApi
import com.cynolix.cynolix.data.network.interceptors.ConnectivityInterceptor
import dagger.Module
import dagger.Provides
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class AppModule(val app: App) {

    @Provides
    @Singleton
    fun provideApplicationContext(): Context = this.app.applicationContext

    /**
     * Built from the provided builder rather than a fresh one, so the date format set in
     * provideGsonBuilder applies to every JSON conversion.
     */
    @Provides
    @Singleton
    fun provideGson(gsonBuilder: GsonBuilder): Gson = gsonBuilder.create()

    @Provides
    @Singleton
    fun provideGsonBuilder(): GsonBuilder {
        val gsonBuilder = GsonBuilder()
        // Dates in JSON are read and written with this pattern of day name, day, month, year, time
        // and zone offset.
        gsonBuilder.setDateFormat("EEE, dd MMM yyyy HH:mm:ss Z")
        return gsonBuilder
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        val logInterceptor = HttpLoggingInterceptor()
        // BASIC logs only request and response lines with status and size, not headers or bodies,
        // and because this interceptor is added first it sees each request before the language
        // header is set.
        logInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        return OkHttpClient.Builder()
            .addInterceptor(logInterceptor)
            .addInterceptor { chain ->
                val original = chain.request()
                // The locale is read on every request, so a change of device language reaches the
                // next call, and its toString form uses an underscore, as in en_US.
                val requestBuilder = original.newBuilder()
                    .header("Accept-Language", Locale.getDefault().toString())

                val request = requestBuilder.build()
                chain.proceed(request)
            }
            .addInterceptor(ConnectivityInterceptor(app))
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .connectTimeout(1, TimeUnit.MINUTES)
            .build()
    }

    /**
     * OpenHelperManager hands out ORMLite's shared helper, and as a singleton the component
     * requests it only once and keeps it for the component's lifetime.
     */
    @Provides
    @Singleton
    fun provideDBHelper(context: Context): DbHelper = OpenHelperManager.getHelper(context, DbHelper::class.java)

    @Provides
    @Singleton
    fun provideBaseManager(gson: Gson) = BaseManager(gson)

    /**
     * The three API providers differ only in the interface they create: each builds its own
     * Retrofit instance on the shared Gson and client, with the RxJava 2 adapter so that interface
     * methods can return Observable, Single and similar types.
     */
    @Provides
    @Singleton
    fun provideUsersApi(gson: Gson, okhttp: OkHttpClient): UsersApi = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okhttp)
        .baseUrl(API_BASE_URL)
        .build()
        .create(UsersApi::class.java)

    @Provides
    @Singleton
    fun provideMeditationsApi(gson: Gson, okhttp: OkHttpClient): MeditationsApi = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okhttp)
        .baseUrl(API_BASE_URL)
        .build()
        .create(MeditationsApi::class.java)

    @Provides
    @Singleton
    fun provideSubscriptionApi(gson: Gson, okhttp: OkHttpClient): SubscriptionApi = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okhttp)
        .baseUrl(API_BASE_URL)
        .build()
        .create(SubscriptionApi::class.java)

    @Provides
    @Singleton
    fun provideEventBus(): EventBus = EventBus.getDefault()

    /**
     * Returns the same App passed to the constructor, which ConnectivityInterceptor also receives.
     */
    @Provides
    @Singleton
    fun provideApp(): App = app

    companion object {
        /**
         * Retrofit rejects a base URL without a trailing slash; relative endpoint paths resolve
         * beneath /api/. The system property api.base.url, when set, points the app elsewhere.
         */
        private val API_BASE_URL: String
            get() = System.getProperty("api.base.url") ?: "https://api.meditation-service.example/api/"
    }
}
