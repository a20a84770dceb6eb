/*
 * Opens the broker screen and waits until the status request has been answered and the view model
 * has stopped loading. It then checks that an invite search for member id 5005 opens nothing,
 * shows a banner text and keeps the typed id, and that the members link opens the members screen.
 * The holder views are cast to their binding types to reach the invite input and the banner row.
 */
package com.solvifen.app.feature.dordemex.ui.broker

import android.content.Intent
import android.view.inputmethod.EditorInfo
import app.overlay.ErrorOverlayBinding
import app.ui.binding.ImageTextRowBinding
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The broker's own screen as the agency entry opens it (no extras): the broker's status is loaded; while its agency is
 * not active an invite search is refused with a banner, and the members link opens the broker's members.
 */
@RunWith(RobolectricTestRunner::class)
class DordeMexBrokerActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun aBrokerOfAnInactiveAgencyCannotInviteAndOpensItsMembers() {
        val screen = Robolectric.buildActivity(DordeMexBrokerActivity::class.java, Intent()).setup()
        val broker = screen.get()
        // Both conditions are needed: the request can be recorded before its answer is applied.
        // Loading turning false means the state built from the served status is in place.
        awaitUntil("the broker's status") { backend.received.any { it.target == "/api/v1/my-agency/broker/status" } && !broker.viewModel.stateFlow.value.loading }

        val invite = broker.binding.holder7 as ErrorOverlayBinding
        invite.searchInput.setText("5005")
        AgencyBackend.readyToTap()
        // The search is submitted through the keyboard's send action on the input.
        invite.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // nextStartedActivity returns null when nothing was started, so the refused invite must
        // leave the user on this screen.
        assertNull(shadowOf(broker).nextStartedActivity)
        assertEquals(broker.getString(2131887983), (broker.binding.holder11 as ImageTextRowBinding).subtitle.text.toString())
        // The typed id stays in the input after the refusal.
        assertEquals("5005", invite.searchInput.text.toString())

        // The gate is reset again before the second tap so that it cannot drop it.
        AgencyBackend.readyToTap()
        broker.binding.textView1.performClick()
        assertEquals(DordeMexBrokerMembersActivity::class.java.name, shadowOf(broker).nextStartedActivity.component?.className)
        screen.pause().stop().destroy()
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
