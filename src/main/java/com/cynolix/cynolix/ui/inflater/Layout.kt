/*
 * Runtime-visible class annotation holding a layout resource id, readable through reflection.
 */
package com.cynolix.cynolix.ui.inflater

import android.support.annotation.LayoutRes

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Layout(@LayoutRes val id: Int)
