/*
 * Runs the invitation screen against a StubBackend started once per class under the name events,
 * with sign-in around each test. Every test opens the screen with an explicit intent and waits for
 * the served code 482913 and the invitee Rami before it taps anything; open does this for the
 * later tests. The taps are checked through the clipboard, the chooser intent that Robolectric
 * records, the rules sheet found by its fragment tag, and the request log for the summary and
 * earnings calls made for user 1001.
 */
package com.solvifen.app.feature.invitation.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/** The invitation screen as the profile menu opens it: the served invite code and invitee; the code and link are copied, the link shared, the rules and the earnings tab shown. */
@RunWith(RobolectricTestRunner::class)
class InvitationActivityTest {

    @Before
    fun setUp() {
        // The log belongs to the class-wide backend, so it is cleared before each test; otherwise
        // an earlier test's requests would satisfy the startsWith checks.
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

        // A tap on nameText copies the code, and the clipboard's first item must hold just the
        // code.
        invitation.binding.nameText.performClick()
        val clipboard = invitation.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("482913", clipboard.primaryClip!!.getItemAt(0).text.toString())
        screen.pause().stop().destroy()
    }

    @Test
    fun linkIsCopiedAndSharedWithTheServedLink() {
        val invitation = open()
        invitation.binding.secondaryLayout.performClick()
        val clipboard = invitation.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://link.example/i/482913", clipboard.primaryClip!!.getItemAt(0).text.toString())

        invitation.binding.statsLayout.performClick()
        // nextStartedActivity pops the recorded intent, which is the chooser wrapping the share
        // intent.
        val chooser = shadowOf(invitation).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // This class-typed getParcelableExtra overload exists from API 33 onward; the !! fails the
        // test if no inner intent was attached.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue("https://link.example/i/482913" in share.getStringExtra(Intent.EXTRA_TEXT)!!)
    }

    @Test
    fun rulesButtonShowsTheServedRules() {
        val invitation = open()
        invitation.binding.badgeImage.performClick()
        // The sheet is added through a fragment transaction that is not yet committed, so the main
        // looper is idled before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val rules = invitation.supportFragmentManager.findFragmentByTag("InvitationHelpSheet")!!
        assertTrue(texts(rules.requireView()).joinToString(), texts(rules.requireView()).any { "500" in it })
    }

    @Test
    fun earningsTabLoadsTheServedEarningsAndFriendsTabTurnsBack() {
        val invitation = open()
        invitation.binding.titleText.performClick()
        awaitUntil("the served earning") { "Nour" in texts(invitation.binding.root) }
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/invitation/earnings?user_id=1001") })
        invitation.binding.extraLayout.performClick()
        // Both conditions are checked together, so the wait ends only once the earning row is gone
        // and the invitee is back.
        awaitUntil("the friends tab") { "Rami" in texts(invitation.binding.root) && "Nour" !in texts(invitation.binding.root) }
    }

    /** The screen as the profile menu opens it, once its summary and invitees are shown. */
    private fun open(): InvitationActivity {
        val invitation = Robolectric.buildActivity(InvitationActivity::class.java, Intent(ScreenRun.context, InvitationActivity::class.java)).setup().get()
        awaitUntil("the served invitee") { invitation.binding.inviteCodeText.text.toString() == "482913" && "Rami" in texts(invitation.binding.root) }
        return invitation
    }

    companion object {
        /**
         * lateinit because startBackend sets it before any test runs; the tests read its request
         * log, and stopBackend stops it after the class.
         */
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
