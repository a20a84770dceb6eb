/*
 * Runs the family create form under Robolectric through the FamilyScreens helper, which starts the
 * backend for the class and signs in around each test. Two tests make the presign route return an
 * upload URL on the backend's own port. They set the cover bytes directly and submit a name. The
 * first checks the upload, the create body and the dialog, and the second checks the dialog's
 * message. The third test submits without a cover and expects the cover error and no POST at all.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import java.net.URI
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog

/** The create form: a name and a picked cover, the cover's upload and the create request. */
@RunWith(RobolectricTestRunner::class)
class CreateFamilyActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun submitsTheNameAndUploadedCover() {
        // The port is read from the api_base_url system property, so the upload goes to the same
        // local backend and appears in its received list.
        val port = URI(System.getProperty("api_base_url")).port
        // The served public_url is the value the form must send as the logo, and the headers field
        // is null.
        FamilyScreens.serve("POST", "uploads/presign", """{"provider":"s3","method":"PUT",
            "upload_url":"http://127.0.0.1:$port/upload/cover","headers":null,"key":"c1",
            "public_url":"https://cdn.example/c1.jpg","expires_at":"2030-01-01T00:00:00Z"}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity::class.java)
        val screen = Robolectric.buildActivity(CreateFamilyActivity::class.java, intent).setup().get()

        // The picker's result: the cover's bytes.
        screen.coverImageBytes = byteArrayOf(1, 2, 3)
        screen.binding.nameInput.setText("Star Crew")
        screen.binding.submitButton.performClick()

        // The create request is sent after the upload, so once it is recorded the upload single
        // check below can run safely.
        awaitUntil("the create request") { backend.received.any { it.target == "/api/v1/family/create" } }
        val upload = backend.received.single { it.target == "/upload/cover" }
        // Three bytes give an upload body of length 3, which shows the cover bytes were sent
        // unchanged in size.
        assertEquals(3, upload.body.length)
        val body = JSONObject(backend.received.single { it.target == "/api/v1/family/create" }.body)
        assertEquals("Star Crew", body.getString("name"))
        assertEquals("https://cdn.example/c1.jpg", body.getString("logo"))
        // The test never sets a join type, so 1 is the value the form sends by default.
        assertEquals(1, body.getInt("join_type"))
        // The dialog appears only after create succeeds.
        awaitUntil("the created dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun aCreatedFamilyIsToldAsSubmittedNotFailed() {
        val port = URI(System.getProperty("api_base_url")).port
        FamilyScreens.serve("POST", "uploads/presign", """{"provider":"s3","method":"PUT",
            "upload_url":"http://127.0.0.1:$port/upload/cover","headers":null,"key":"c1",
            "public_url":"https://cdn.example/c1.jpg","expires_at":"2030-01-01T00:00:00Z"}""")
        val screen = Robolectric.buildActivity(CreateFamilyActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity::class.java)).setup().get()
        screen.coverImageBytes = byteArrayOf(1, 2, 3)
        screen.binding.nameInput.setText("Star Crew")
        screen.binding.submitButton.performClick()

        awaitUntil("the created dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // A successful create must be reported as submitted for review, not as a failure.
        assertEquals("Your family has been created and is waiting for review.", message)
    }

    @Test
    fun withoutACoverNothingIsSent() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity::class.java)
        val screen = Robolectric.buildActivity(CreateFamilyActivity::class.java, intent).setup().get()

        screen.binding.nameInput.setText("Star Crew")
        screen.binding.submitButton.performClick()

        // The cover error becomes visible when the form is submitted without cover bytes.
        assertEquals(View.VISIBLE, screen.binding.coverError.visibility)
        // No POST at all, so neither the presign nor the create was attempted.
        assertTrue(backend.received.none { it.method == "POST" })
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
