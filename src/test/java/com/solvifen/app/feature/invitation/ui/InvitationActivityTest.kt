package com.solvifen.app.feature.invitation.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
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

/** The invitation screen as the profile menu opens it: the served invite code and invitee; the code is copied. */
@RunWith(RobolectricTestRunner::class)
class InvitationActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun showsTheServedCodeAndInviteeAndCopiesTheCode() {
        val screen = Robolectric.buildActivity(InvitationActivity::class.java, Intent(ScreenRun.context, InvitationActivity::class.java)).setup()
        val invitation = screen.get()
        awaitUntil("the served code") { invitation.binding.inviteCodeText.text.toString() == "482913" }
        awaitUntil("the served invitee") { "Rami" in texts(invitation.binding.root) }
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/invitation/summary?user_id=1001") })

        invitation.binding.nameText.performClick()
        val clipboard = invitation.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("482913", clipboard.primaryClip!!.getItemAt(0).text.toString())
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("events")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
