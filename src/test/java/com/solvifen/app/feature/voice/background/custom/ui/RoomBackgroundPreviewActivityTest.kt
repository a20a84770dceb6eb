package com.solvifen.app.feature.voice.background.custom.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import app.render.ErrorFormatter
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.VoiceSeatView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The custom room background's preview, opened on a picked image as ErrorFormatter.createBackgroundPreviewIntent opens it
 * (the image in its preview file, the extension as extra): the sample room shows the signed-in user on the owner seat;
 * "use" hands the extension back, "another" asks for another pick; without the picked file the preview closes unused.
 */
@RunWith(RobolectricTestRunner::class)
class RoomBackgroundPreviewActivityTest {

    @Before
    fun setUp() = ScreenRun.signIn(1001)

    @After
    fun tearDown() {
        // The keystore stays: a late request of the room then opens the encrypted store, not the plain one.
        UserSession2.sessionPrefs = null
    }

    private fun preview(extension: String, picked: Boolean = true): Activity {
        val file = ErrorFormatter.getBackgroundPreviewFile(ScreenRun.context, extension)
        if (picked) file.writeBytes(byteArrayOf(1, 2, 3)) else file.delete()
        val intent = Intent(ScreenRun.context, RoomBackgroundPreviewActivity::class.java)
            .putExtra(RoomBackgroundPreviewActivity.EXTRA_PREVIEW_EXTENSION, extension)
        return Robolectric.buildActivity(RoomBackgroundPreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun pickedImagePreviewShowsTheUserAsOwnerAndHandsBackTheChoice() {
        val screen = preview("jpg")
        assertEquals("Lina", screen.findViewById<VoiceSeatView>(R.id.action_view_0a15).labelView.text.toString())
        screen.findViewById<View>(R.id.section_three).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("jpg", shadowOf(screen).resultIntent.getStringExtra(RoomBackgroundPreviewActivity.EXTRA_PREVIEW_EXTENSION))

        val again = preview("gif")
        again.findViewById<View>(R.id.section_one).performClick()
        assertEquals(2, shadowOf(again).resultCode)
    }

    @Test
    fun previewWithoutItsPickedFileClosesUnused() {
        val screen = preview("webp", picked = false)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
