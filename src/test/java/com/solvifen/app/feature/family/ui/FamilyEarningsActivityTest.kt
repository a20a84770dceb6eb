/*
 * Checks the leader's family earnings screen for family 7 with Robolectric. The first test uses
 * the backend's default answers: it waits for the wallet to load, checks the formatted figures,
 * sends a claim, and opens the records. The second test replaces the wallet reply with an error
 * reply and checks that the error panel shows the error key. The replaced reply lives in a shared
 * answer file, so it is written back in a finally block before the other tests in the class run.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.view.View
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import java.io.File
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

/** The leader's family earnings (the detail page's earnings action): the served wallet, a claim, and the records entry. */
@RunWith(RobolectricTestRunner::class)
class FamilyEarningsActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheWalletAndClaimsTheEarnings() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyEarningsActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyEarningsActivity::class.java, intent).setup().get()

        // The claim button turns enabled once the wallet is shown, so it serves as the load signal
        // for the text checks.
        awaitUntil("the served wallet") { screen.binding.claimBtn.isEnabled }
        // These strings are the screen's formatted form of the served wallet figures, so a change
        // in number or percent formatting breaks them.
        assertEquals("1.500", screen.binding.diamonds.text.toString())
        assertEquals("12.50%", screen.binding.percent.text.toString())

        screen.binding.claimBtn.performClick()
        awaitUntil("the claim") { backend.received.any { it.method == "POST" && it.target == "/api/v1/family/earnings/claim" } }

        // The records button is checked only for the class of the activity it starts.
        screen.binding.recordsBtn.performClick()
        assertEquals(FamilyEarningsRecordsActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    @Test
    fun aRefusedWalletShowsItsReason() {
        // The wallet reply is read from its answer file before serve replaces it, so the finally
        // block can write the original text back.
        val wallet = File(FamilyScreens.answers, "GET/api/v1/family/earnings/wallet.json")
        val served = wallet.readText()
        // An error reply carries ok and error_key only, without the wallet's fields.
        FamilyScreens.serve("GET", "family/earnings/wallet", """{"ok":false,"error_key":"only_leader_can_view"}""")
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), FamilyEarningsActivity::class.java).putExtra("family_id", 7)
            val screen = Robolectric.buildActivity(FamilyEarningsActivity::class.java, intent).setup().get()

            awaitUntil("the refusal") { screen.binding.errorContainer.visibility == View.VISIBLE }
            // The screen shows the raw error_key string as its error text, not a translated
            // message.
            assertEquals("only_leader_can_view", screen.binding.errorText.text.toString())
        } finally {
            wallet.writeText(served)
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
