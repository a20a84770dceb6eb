package com.solvifen.app.feature.dordemex.ui.members

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The members screen as the owner screen opens it (no extras): the first page asked for, and a search sent with its text. */
@RunWith(RobolectricTestRunner::class)
class DordeMexMembersActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun membersLoadAndSearchAsksForTheTypedName() {
        val screen = Robolectric.buildActivity(DordeMexMembersActivity::class.java, Intent()).setup()
        val members = screen.get()
        awaitUntil("the first members page") { backend.received.any { it.target.startsWith("/api/v1/my-agency/members?") } }
        val first = backend.received.first { it.target.startsWith("/api/v1/my-agency/members?") }
        assertTrue(first.target, first.target.contains("offset=0") && first.target.contains("sort=gold"))

        searchBox(members.window.decorView)!!.setText("Lina")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        awaitUntil("the search request") { backend.received.any { it.target.startsWith("/api/v1/my-agency/members?") && "q=Lina" in it.target } }
        screen.pause().stop().destroy()
    }

    private fun searchBox(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { searchBox(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AgencyBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AgencyBackend.stop()
    }
}
