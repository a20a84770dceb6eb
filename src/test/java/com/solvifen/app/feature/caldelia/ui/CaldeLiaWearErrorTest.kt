/*
 * Checks the look screen's reaction when the profile update gets no answer. The stub backend is
 * given a temporary folder that holds only a copy of the look answers' GET folder, so a wear's PUT
 * has no matching answer. The test opens the name styles tab, taps "Rainbow", waits for a toast
 * and compares it with a string resource.
 */
package com.solvifen.app.feature.caldelia.ui

import android.content.Intent
import app.caldelia.CaldeLiaTabFragment
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.tapText
import com.solvifen.app.feature.ScreenRun.texts
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** The look screen when the backend refuses a wear (no answer to the profile update): the screen shows the tab's message. */
@RunWith(RobolectricTestRunner::class)
class CaldeLiaWearErrorTest {

    @Before
    fun setUp() = ScreenRun.signIn()

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun refusedNameStyleWearShowsTheMessage() {
        val screen = Robolectric.buildActivity(CaldeLiaActivity::class.java, Intent(ScreenRun.context, CaldeLiaActivity::class.java)).setup()
        val look = screen.get()
        // Tab index 3 is the fourth tab, the same name styles page that CaldeLiaActivityTest opens
        // at index 3.
        look.binding.tabLayout.getTabAt(3)!!.select()
        fun page() = look.supportFragmentManager.fragments.filterIsInstance<CaldeLiaTabFragment>().firstOrNull()?.view
        awaitUntil("the served name style") { page()?.let { "Rainbow" in texts(it) } == true }

        tapText(page()!!, "Rainbow")
        // Waits for any toast at all, so the comparison below reads a text that is already there.
        awaitUntil("the message") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(look.getString(2131888361), ShadowToast.getTextOfLatestToast())
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The look screen's answers without the profile update's.
            val answers = Files.createTempDirectory("look-refused").toFile()
            // copyRecursively places the GET answers under answers/GET, and no other method's
            // folder is copied, which leaves the PUT without an answer.
            File(checkNotNull(CaldeLiaWearErrorTest::class.java.getResource("/backend/look/GET")).toURI()).copyRecursively(File(answers, "GET"))
            backend = ScreenRun.startBackend(answers)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
