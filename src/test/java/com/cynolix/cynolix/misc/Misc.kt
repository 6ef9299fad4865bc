package com.cynolix.cynolix.misc

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.data.database.DbHelper
import com.cynolix.cynolix.data.database.model.UserDB
import com.j256.ormlite.android.apptools.OpenHelperManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Shared helpers of the misc tests: the backend by HTTP as the app calls it, the stored user, plain dialogs. */
object Misc {
    private val client = OkHttpClient()

    /** GET with the access token, or POST of a JSON body; returns the answer's body. */
    fun api(path: String, json: String? = null): String {
        val url = Start.server.baseUrl() + path + if (json == null) "?access_token=${user().accessToken}" else ""
        val builder = Request.Builder().url(url)
        if (json != null) builder.post(RequestBody.create(MediaType.parse("application/json"), json))
        return client.newCall(builder.build()).execute().use { it.body()!!.string() }
    }

    fun db(): DbHelper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DbHelper::class.java)

    fun user(): UserDB = db().getUserDao().queryForAll().first { it.logged }

    fun updateUser(change: UserDB.() -> Unit) = db().getUserDao().update(user().apply(change))

    /** The showing plain dialog whose texts include text, or null. */
    fun dialog(text: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && texts(it.window!!.decorView).contains(text)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs block with the app's network calls made at once on the calling thread, then delivers their results. */
    fun synchronously(block: () -> Unit) {
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        try {
            block()
            Start.idle()
        } finally {
            RxJavaPlugins.setNewThreadSchedulerHandler(null)
        }
    }
}
