package com.cynolix.cynolix.main

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.activities.DrawerActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun texts(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else
    (if (v is TextView && v.text.isNotBlank()) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())

/** The row the adapter makes and binds for a position, scrolled into view or not. */
@Suppress("UNCHECKED_CAST")
fun row(rv: RecyclerView, pos: Int): View {
    val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return adapter.createViewHolder(rv, adapter.getItemViewType(pos)).also { adapter.bindViewHolder(it, pos) }.itemView
}

fun rowText(rv: RecyclerView, pos: Int) = texts(row(rv, pos)).joinToString(" | ")

/** A page of the main screen's pager. */
inline fun <reified T : Fragment> page(a: DrawerActivity): T =
        a.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.first { it is T } as T

fun list(f: Fragment, id: Int = R.id.audio_recycler_view): RecyclerView = f.view!!.findViewById(id)

/** Activities started since the last call, oldest first (Robolectric hands out the newest first). */
fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList().reversed()

/** The started ones among `of` (class or action), oldest first: late answers to earlier screens may start others. */
fun startedNames(vararg of: String) = started().map { it.component?.className?.substringAfterLast('.') ?: it.action }.filter { it in of }

/** Lays a view out again at its size, as the next frame would. */
fun relayout(v: View) {
    v.measure(makeMeasureSpec(v.width, EXACTLY), makeMeasureSpec(v.height, EXACTLY))
    v.layout(v.left, v.top, v.right, v.bottom)
}
