/*
 * Checks the leader's join request list for family 7 with Robolectric. The family/state reply
 * gives the viewer the leader role and can_view_requests. The test waits for the served request,
 * taps the first row's primary button, and waits for the approve POST for request 31.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.family.ui.FamilyMemberViewHolder
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The leader's list of join requests (the detail page's requests button) and an approval. */
@RunWith(RobolectricTestRunner::class)
class FamilyRequestsActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheRequestsAndApprovesOne() {
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":7,
            "family_status":"active","viewer_role":"leader","can_view_requests":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyRequestsActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyRequestsActivity::class.java, intent).setup().get()

        awaitUntil("the served request") { "Omar" in texts(screen.window.decorView) }
        val list = screen.binding.recyclerView
        // Request rows use FamilyMemberViewHolder, and the served request is bound at adapter
        // position 0.
        val row = list.findViewHolderForAdapterPosition(0) as FamilyMemberViewHolder
        // The row's primary button is the approve action in this list.
        row.binding.primaryButton.performClick()

        awaitUntil("the approval") {
            // 31 is the served request's id, and it sits in the path, not in the body.
            backend.received.any { it.method == "POST" && it.target == "/api/v1/family/7/requests/31/approve" }
        }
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
