package com.solvifen.app.feature.family.ui

import android.content.Intent
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The member list the detail page's members button opens, and its way to the join requests. */
@RunWith(RobolectricTestRunner::class)
class FamilyMembersActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheServedMembersAndOpensTheRequests() {
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":7,
            "family_status":"active","viewer_role":"leader","can_view_requests":true,"can_kick_members":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyMembersActivity::class.java, intent).setup().get()

        awaitUntil("the served member") { "Lea" in texts(screen.window.decorView) }
        screen.binding.primaryText.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(FamilyRequestsActivity::class.java.name, next?.component?.className)
        assertEquals(7, next?.getIntExtra("family_id", 0))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = FamilyScreens.startBackend()

        @AfterClass
        @JvmStatic
        fun stop() = FamilyScreens.stopBackend()
    }
}
