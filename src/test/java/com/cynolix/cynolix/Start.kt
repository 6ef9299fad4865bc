package com.cynolix.cynolix

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.activities.InAppActivity
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.cynolix.stubs.ApiServer
import com.cynolix.stubs.StoreStandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.greenrobot.eventbus.EventBus
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start as Android would do it, here in Robolectric: the backend stand-in comes up on
 * 127.0.0.1 and the app is pointed at it, the store stand-in is registered, and the launcher
 * activity named in the manifest is started. Tests begin here too.
 */
object Start {
    val server: ApiServer by lazy {
        ApiServer.start(0).also { System.setProperty("api.base.url", it.baseUrl()) }
    }

    fun launch(): Activity {
        server
        val app = RuntimeEnvironment.getApplication()
        fresh()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(activityClass, intent).setup().get().also { idle() }
    }

    const val PASSWORD = "secret123"

    /** Creates an account on the backend stand-in, as the registration screen's call does. */
    fun createUser(email: String, password: String = PASSWORD) {
        val json = "{\"email\":\"$email\",\"password\":\"$password\",\"first_name\":\"Ann\",\"last_name\":\"Lee\"}"
        val request = Request.Builder().url(server.baseUrl() + "user")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
        OkHttpClient().newCall(request).execute().close()
    }

    /**
     * Creates the account, gives it a subscription that runs for a day when subscribed is set
     * (the store never pays, so test code sets it on the backend), signs in through the real
     * sign-in screen and starts the activity it opens.
     */
    fun signIn(email: String, subscribed: Boolean = true): Activity {
        fresh()
        createUser(email)
        if (subscribed) server.setSubscription(email, System.currentTimeMillis() / 1000 + 86400)
        val auth = Robolectric.buildActivity(AuthenticateActivity::class.java,
                AuthenticateActivity.create(RuntimeEnvironment.getApplication())).setup().get()
        type(auth, R.id.email, email)
        type(auth, R.id.password, PASSWORD)
        auth.findViewById<View>(R.id.btn_login).performClick()
        return startNext(auth, if (subscribed) DrawerActivity::class.java else InAppActivity::class.java)
    }

    /**
     * Android gives each run a new process: the database helper that ORMLite keeps in a static is
     * made anew, as is the default event bus, and activities started by an earlier run are
     * forgotten. The store stand-in is registered, as the host's part.
     */
    private fun fresh() {
        StoreStandIn.install(RuntimeEnvironment.getApplication())
        OpenHelperManager.setHelper(null)
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
    }

    fun type(activity: Activity, id: Int, text: String) =
            (activity.findViewById<ViewGroup>(id).getChildAt(0) as EditText).setText(text)

    /** Waits for the activity to start another one (of the expected class, when given) and starts it. */
    fun startNext(activity: Activity, expected: Class<out Activity>? = null): Activity {
        var intent: Intent? = null
        waitUntil {
            intent = shadowOf(activity).nextStartedActivity
            intent != null && (expected == null || intent!!.component!!.className == expected.name)
        }
        @Suppress("UNCHECKED_CAST")
        val next = Class.forName(intent!!.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(next, intent).setup().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds: network calls answer on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }

    /** The activity's window and each dialog shown over it. */
    fun windows(activity: Activity): List<View> {
        val dialogs = mutableListOf<Dialog>()
        fun collect(fm: FragmentManager): Unit = fm.fragments.forEach {
            if (it is DialogFragment && it.dialog?.isShowing == true) dialogs.add(it.dialog!!)
            if (it.isAdded) collect(it.childFragmentManager)
        }
        if (activity is FragmentActivity) collect(activity.supportFragmentManager)
        return listOf(activity.window.decorView) + dialogs.mapNotNull { it.window?.decorView }
    }

    /** The visible texts of every window, top to bottom. */
    fun screen(activity: Activity): String {
        val lines = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) lines.add(v.text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        windows(activity).forEachIndexed { i, w ->
            lines.add(if (i == 0) "[${activity.javaClass.simpleName}]" else "[dialog]")
            walk(w)
        }
        return lines.joinToString("\n")
    }

    /** Draws the activity with its dialogs centred over it into target/<name>.png. */
    fun savePng(activity: Activity, name: String): File {
        val views = windows(activity)
        val root = views[0]
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        views.drop(1).forEach {
            canvas.drawColor(Color.argb(96, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        val file = File("target/$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
