/*
 * Runs the image viewer under Robolectric without a backend, using intents from its newIntent
 * factory. The first test passes three image URLs with a start index of 1. It checks the page
 * count, the current page, and the counter text, which shows one-based positions. It then moves to
 * the last page and checks that the counter follows. The second test passes an empty list and
 * expects the screen to finish during create.
 */
package com.solvifen.app.feature.dynamic.viewer

import android.os.Looper
import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A feed post's images as FeedController opens them: the viewer pages through them from the tapped one, counting. */
@RunWith(RobolectricTestRunner::class)
class MomentImageViewerActivityTest {

    @Test
    fun opensOnTheTappedImageAndCountsThePages() {
        val urls = listOf("https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg")
        // The index 1 passed to newIntent is zero-based, so the viewer opens on the second image.
        val screen = Robolectric.buildActivity(MomentImageViewerActivity::class.java, MomentImageViewerActivity.newIntent(ScreenRun.context, urls, 1)).setup()
        val viewer = screen.get()
        assertEquals(3, viewer.pager.adapter!!.itemCount)
        assertEquals(1, viewer.pager.currentItem)
        assertEquals(View.VISIBLE, viewer.counter.visibility)
        // The counter is one-based: page index 1 of 3 formats as 2 and 3 through the
        // image_viewer_counter string.
        assertEquals(viewer.getString(R.string.image_viewer_counter, 2, 3), viewer.counter.text.toString())

        viewer.pager.currentItem = 2
        // Idling the main looper delivers the page change, which updates the counter.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(viewer.getString(R.string.image_viewer_counter, 3, 3), viewer.counter.text.toString())
        screen.pause().stop().destroy()
    }

    @Test
    fun closesAtOnceWithoutImages() {
        // Only create runs here, because the screen finishes during onCreate when the list is
        // empty.
        val viewer = Robolectric.buildActivity(MomentImageViewerActivity::class.java, MomentImageViewerActivity.newIntent(ScreenRun.context, emptyList(), 0)).create().get()
        assertTrue(viewer.isFinishing)
    }
}
