package com.solvifen.app.feature.dordemex.ui.broker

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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The broker's own members as the broker screen opens them (no extras): the first page asked for, and a member id search sent as q. */
@RunWith(RobolectricTestRunner::class)
class DordeMexBrokerMembersActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun membersLoadAndSearchAsksForTheTypedId() {
        val screen = Robolectric.buildActivity(DordeMexBrokerMembersActivity::class.java, Intent()).setup()
        val members = screen.get()
        awaitUntil("the first members page") { backend.received.any { it.target.startsWith("/api/v1/my-agency/broker/members?") } }
        val first = backend.received.first { it.target.startsWith("/api/v1/my-agency/broker/members?") }
        assertTrue(first.target, first.target.contains("offset=0"))

        searchBox(members.binding.root)!!.setText("5005")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        awaitUntil("the search request") { backend.received.any { it.target.startsWith("/api/v1/my-agency/broker/members?") && "q=5005" in it.target } }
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
