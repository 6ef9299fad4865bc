/*
 * Walks the Library tab from categories to a category's series to a series' days and back up
 * through header rows. At each level it checks that the list returns to the scroll position it had
 * when that level was left. Every level change swaps the adapter on a single RecyclerView, so open
 * waits until the adapter has the expected type.
 */
package com.cynolix.cynolix.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.data.types.CategoryType
import com.cynolix.cynolix.ui.activities.*
import com.cynolix.cynolix.ui.adapters.*
import com.cynolix.cynolix.ui.fragments.main.LibraryFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 9: categories → series → materials, headers lead back, each level's scroll position comes back. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private fun first(rv: RecyclerView): Int {
        // relayout runs before the read, so the position includes any pending scroll.
        relayout(rv)
        return (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    /**
     * Puts pos at the top with zero offset and returns where the list actually settled.
     */
    private fun scroll(rv: RecyclerView, pos: Int): Int {
        (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, 0)
        return first(rv)
    }

    private inline fun <reified T> open(rv: RecyclerView, click: () -> Unit) {
        click()
        Start.waitUntil { rv.adapter is T }
    }

    @Test
    fun categoriesSeriesMaterialsAndBack() {
        val a = Start.signIn("library@example.com") as DrawerActivity
        val rv = list(page<LibraryFragment>(a), R.id.library_recycler_view)
        // The rows list every CategoryType title in order, 23 in all.
        assertEquals(CategoryType.list.map { a.getString(it.title) }, (0 until rv.adapter.itemCount).map { rowText(rv, it) })
        assertEquals(23, rv.adapter.itemCount)
        // Kept for comparison when the list returns to categories.
        val categoriesAt = scroll(rv, 8)
        assertEquals(8, categoriesAt)

        open<SeriesAdapter>(rv) { row(rv, 1).performClick() }
        assertTrue(rowText(rv, 0).startsWith("Relax | Let go of tension"))
        assertEquals(listOf("Deep Rest", "Letting Go"), (1..2).map { rowText(rv, it).substringBefore(" | ") })

        open<AudioAdapter>(rv) { row(rv, 1).performClick() }
        assertEquals(10, rv.adapter.itemCount)
        assertTrue(rowText(rv, 0).startsWith("Relax"))
        assertEquals("DAY 1 | Visualization + Reflection | Floating Cloud", rowText(rv, 1))
        val materialsAt = scroll(rv, 4)
        // The settled position depends on row heights, so only a nonzero value is required here;
        // it is matched exactly later.
        assertTrue(materialsAt > 0)

        // The header row's inner layout leads back up one level.
        open<SeriesAdapter>(rv) { row(rv, 0).findViewById<View>(R.id.header_2_main_layout).performClick() }
        open<AudioAdapter>(rv) { row(rv, 2).performClick() }
        assertEquals("DAY 1 | Visualization + Reflection | Soft Landing", rowText(rv, 1))
        // A different series of the same category opens at the materials position saved from the
        // first one.
        assertEquals(materialsAt, first(rv))

        open<SeriesAdapter>(rv) { row(rv, 0).findViewById<View>(R.id.header_2_main_layout).performClick() }
        open<CategoryAdapter>(rv) { row(rv, 0).performClick() }
        // Back at categories, the list returns to the saved position 8.
        assertEquals(categoriesAt, first(rv))
    }
}
