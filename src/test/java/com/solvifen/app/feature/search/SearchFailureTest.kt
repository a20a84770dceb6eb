/*
 * Checks the search screen's failure state. The stub backend starts from an empty temporary
 * answers directory, so it has nothing to serve for the search request. The test types a query and
 * waits until a request has been recorded and the empty view is visible. It then expects the
 * unavailable message with the loading spinner hidden.
 */
package com.solvifen.app.feature.search

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import java.nio.file.Files
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/** The user search when the backend refuses it (404): the results page says search is unavailable. */
@RunWith(RobolectricTestRunner::class)
class SearchFailureTest {

    @Before
    fun setUp() = ScreenRun.signIn()

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun refusedSearchSaysSearchIsUnavailable() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java, Intent(ScreenRun.context, SearchActivity::class.java)).setup()
        val search = screen.get()
        search.findViewById<EditText>(R.id.searchInput).setText("Omar")
        val empty = search.findViewById<TextView>(R.id.emptyView)
        // Requiring a recorded request means an empty view that is visible before any search was
        // sent cannot satisfy the wait.
        awaitUntil("the failed search") { backend.received.isNotEmpty() && empty.visibility == View.VISIBLE }

        assertEquals(search.getString(R.string.search_is_unavailable), empty.text.toString())
        // The spinner must be hidden once the failure is shown.
        assertEquals(View.GONE, search.findViewById<View>(R.id.loading).visibility)
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // An empty answers directory means no request has a prepared reply.
            backend = ScreenRun.startBackend(Files.createTempDirectory("no-answers").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
