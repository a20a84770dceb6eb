/*
 * Builds the help centre screen through its full lifecycle and checks that it shows one row per
 * entry of HelpCenterActivity.helpItems, each numbered from one. It then taps the feedback label
 * and checks the mail intent that the tap starts. The class extends SignedInScreenTest.
 */
package com.solvifen.app.feature.settings.ui.help

import android.content.Intent
import android.view.ViewGroup
import com.solvifen.app.feature.settings.ui.SignedInScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The help centre lists its numbered questions, and its feedback link writes to support. */
@RunWith(RobolectricTestRunner::class)
class HelpCenterActivityTest : SignedInScreenTest() {

    @Test
    fun listsQuestionsAndOpensSupportMail() {
        val screen = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
        // The rightRow must hold exactly one child per help item, so a dropped or repeated
        // question fails here.
        assertEquals(HelpCenterActivity.helpItems.size, screen.binding.rightRow.childCount)
        // The first question must carry the prefix "1. ", so numbering starts at one, not zero.
        val first = "1. " + screen.getString(HelpCenterActivity.helpItems[0].first)
        assertNotNull(viewWithText(screen.binding.rightRow as ViewGroup, first))

        screen.binding.label.performClick()
        // nextStartedActivity takes the intent Robolectric recorded for the click. If the label
        // started nothing, it is null and the next line throws.
        val mail = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // single() also fails if more than one recipient is set.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }
}
