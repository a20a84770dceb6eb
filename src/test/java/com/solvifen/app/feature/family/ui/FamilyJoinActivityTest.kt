/*
 * Checks the join confirm screen for family 7 with Robolectric. The test waits for the served
 * family name in the message, taps confirm, and waits for the screen to finish. It then checks
 * that the join POST reached the backend and that the screen returned RESULT_OK to its caller.
 */
package com.solvifen.app.feature.family.ui

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The join confirm (the detail page's join button): names the served family, and confirming reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FamilyJoinActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun namesTheFamilyAndConfirmsTheJoin() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyJoinActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyJoinActivity::class.java, intent).setup().get()

        awaitUntil("the family's name") { "Moon Riders" in screen.findViewById<TextView>(R.id.messageText).text.toString() }
        screen.findViewById<Button>(R.id.confirmButton).performClick()

        // Finishing is the signal that the join answer was handled; the request and the result
        // code are checked only after it.
        awaitUntil("the answer") { screen.isFinishing }
        assertTrue(backend.received.any { it.method == "POST" && it.target == "/api/v1/family/7/join" })
        // The caller reads RESULT_OK as a successful join, so a screen that finished without
        // setting it would fail here.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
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
