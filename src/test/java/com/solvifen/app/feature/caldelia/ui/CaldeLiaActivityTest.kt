package com.solvifen.app.feature.caldelia.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.caldelia.HomeFragment
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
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
import stub.backend.StubBackend

/** The look screen as the profile menu opens it: its first tab lists the served home effect, and a tap wears it. */
@RunWith(RobolectricTestRunner::class)
class CaldeLiaActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun homeEffectsTabShowsTheServedEffectAndATapWearsIt() {
        val screen = Robolectric.buildActivity(CaldeLiaActivity::class.java, Intent(ScreenRun.context, CaldeLiaActivity::class.java)).setup()
        val look = screen.get()
        awaitUntil("the served effect") { "Aurora entrance" in texts(look.binding.viewPager) }
        assertTrue(look.getString(R.string.look_row_use) in texts(look.binding.viewPager))

        val page = look.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        page.requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitUntil("the worn effect") { backend.received.any { it.method == "PUT" } }
        val request = backend.received.single { it.method == "PUT" }
        assertEquals("/api/v1/profile/me?user_id=1001", request.target)
        assertTrue(request.body, "\"home_effect_id\":12" in request.body)
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("look")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
