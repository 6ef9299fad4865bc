/*
 * Builds the Dagger application component lazily from an AppModule wrapping this Application, then
 * injects the Application itself during onCreate.
 */
package com.cynolix.cynolix

import android.app.Application
import com.cynolix.cynolix.di.AppComponent
import com.cynolix.cynolix.di.AppModule
import com.cynolix.cynolix.di.DaggerAppComponent

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        component.inject(this)
    }

    val component: AppComponent by lazy {
        DaggerAppComponent.builder()
                .appModule(AppModule(this))
                .build()
    }
}
