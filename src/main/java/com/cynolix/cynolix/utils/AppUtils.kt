/*
 * Reads a layout resource id from the Layout annotation on an object's runtime class.
 */
package com.cynolix.cynolix.utils

import android.support.annotation.LayoutRes
import android.support.annotation.NonNull
import com.cynolix.cynolix.ui.inflater.Layout

class AppUtils {
    companion object {
        @LayoutRes
        fun getLayoutId(@NonNull source: Any): Int {
            val clazz = source.javaClass
            if (!clazz.isAnnotationPresent(Layout::class.java)) {
                // Callers get 0 when the class has no Layout annotation, a value Android never
                // assigns to a resource.
                return 0
            }

            val layout = clazz.getAnnotation(Layout::class.java) as Layout
            return layout.id
        }
    }

}
