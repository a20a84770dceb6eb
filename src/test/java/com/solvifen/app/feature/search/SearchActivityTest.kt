/*
 * Checks the user search against the search stub backend. Typing a query with spaces around it
 * leads to one search request with the trimmed text, page 1 and limit 20, and the found users
 * appear in the results. Tapping the first row opens that user's home page, with the user id
 * passed as an extra.
 */
package com.solvifen.app.feature.search

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/** The user search, opened from the home tab's search button: a typed query, the users the stand-in found, a row tap. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun typedQueryShowsTheFoundUsersAndARowOpensTheUser() {
        val toSearch = Intent(ScreenRun.context, SearchActivity::class.java)
        val screen = Robolectric.buildActivity(SearchActivity::class.java, toSearch).setup()
        val search = screen.get()
        // The spaces around the name check that the query is trimmed before it is sent.
        search.findViewById<EditText>(R.id.searchInput).setText("  Omar ")
        // Waiting for the results also waits out the typing pause before the request goes out.
        awaitUntil("the found users") { "Omar" in texts(search.findViewById(R.id.searchResults)) }

        // One request after the typing pause, with the trimmed query and the first page.
        val request = backend.received.single { it.target.startsWith("/api/v1/search/users?") }
        // Worked case: "  Omar " is sent as q=Omar with page=1 and limit=20.
        assertEquals("/api/v1/search/users?q=Omar&page=1&limit=20", request.target)

        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 0 is the first found user.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val toUser = shadowOf(search).nextStartedActivity
        assertEquals(UserHomeActivity::class.java.name, toUser.component?.className)
        // The tapped row's user id travels as extra_user_id.
        assertEquals(2002, toUser.getIntExtra("extra_user_id", 0))
        // Driven to destroy so the activity does not outlive the test.
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("search")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
