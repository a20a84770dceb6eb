/*
 * Tests the photo path of edit profile end to end: tapping the avatar or an album slot opens a
 * picker sheet, the picked file comes back through a faked activity result, and the crop screen is
 * built from the very intent edit profile starts. The crop's result is handed back to edit
 * profile, and Save then asks for a presigned upload, PUTs the bytes to the returned URL and sends
 * the profile update with the returned key. The class's backend serves a temp copy of the profile
 * answers, with the presign and upload answers and the GIF unlock flag written into that copy.
 * Native graphics mode is needed so that bitmaps really encode and decode.
 */
package com.solvifen.app.feature.profile.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import app.badge.ProfileRepository
import app.errors2.CacheStore
import app.profile.edit.MediaPickerSheet
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.util.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.backend.StubBackend

/**
 * The crop as edit profile starts it for a photo picked through the avatar's or an album slot's sheet (native graphics,
 * so the photo decodes): the crop returns 512×512 JPEG bytes, and Save uploads them and sends the new head image or
 * album photo; a GIF picked by a user with the unlock is saved as it is.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarCropActivityTest {
    @Before
    fun setUp() {
        // Clears the recorded requests, the profile store and the cache, so each test's single()
        // checks see only its own requests and edit profile loads the served profile afresh.
        backend.received.clear()
        ProfileRepository.clear()
        CacheStore.entries.clear()
        // Signs in user 1001, the user_id in the expected targets.
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() {
        // Signs out first, then clears the same stores that setUp cleared.
        ScreenRun.signOut()
        ProfileRepository.clear()
        CacheStore.entries.clear()
    }

    /** Edit profile once the served profile is loaded. */
    private fun openEdit(): EditProfileActivity {
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(ScreenRun.context, EditProfileActivity::class.java)).setup().get()
        // Waits for loaded so that the pick starts only after the served profile has filled the
        // form.
        ScreenRun.awaitUntil("the profile") { edit.loaded }
        return edit
    }

    /**
     * Taps [opener], picks a photo from the gallery row of the sheet it opens, crops it and hands the crop back to
     * the edit screen; gives the cropped bytes.
     */
    private fun pickAndCrop(edit: EditProfileActivity, opener: View): ByteArray {
        // A red 800×600 PNG in the cache directory plays the gallery pick; its 4:3 shape means a
        // 512×512 result must come from the crop.
        val photo = File(ScreenRun.context.cacheDir, "picked.png")
        val source = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        photo.outputStream().use { source.compress(Bitmap.CompressFormat.PNG, 100, it) }
        opener.performClick()
        // The sheet's fragment tag is MediaPickerSheet.RESULT_KEY; waiting for its view makes sure
        // its action rows exist.
        ScreenRun.awaitUntil("the photo sheet") { edit.supportFragmentManager.findFragmentByTag(MediaPickerSheet.RESULT_KEY)?.view != null }
        // Child 0 of actionsLayout is the gallery row; the GIF test taps child 1.
        edit.supportFragmentManager.findFragmentByTag(MediaPickerSheet.RESULT_KEY)!!.requireView()
            .findViewById<ViewGroup>(R.id.actionsLayout).getChildAt(0).performClick()
        // Robolectric records started activities instead of running them; peek waits without
        // consuming the record, and the next line takes it.
        ScreenRun.awaitUntil("the image picker") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(edit).nextStartedActivityForResult
        // Delivers a file URI as the picker's result, the way a gallery app answers.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        ScreenRun.awaitUntil("the crop") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val started = shadowOf(edit).nextStartedActivityForResult
        // Edit profile must answer the pick by starting the crop screen.
        assertEquals(AvatarCropActivity::class.java.name, started.intent.component?.className)

        // Running the crop from the intent edit profile built gives it the same extras.
        val crop = Robolectric.buildActivity(AvatarCropActivity::class.java, started.intent).setup().get()
        // Done is tapped only after the decoded photo has reached the crop view.
        ScreenRun.awaitUntil("the photo") { crop.cropView.drawable != null }
        crop.findViewById<ImageButton>(R.id.btnDone).performClick()
        // The screen starts finishing once its result is set, so isFinishing marks that the crop
        // is done.
        ScreenRun.awaitUntil("the crop result") { crop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val result = shadowOf(crop).resultIntent
        // Hands the crop's result back to edit profile as if the crop had returned, so Save has
        // bytes to upload.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, result)
        // checkNotNull fails the test if the result carries no bytes under extra_cropped_bytes.
        return checkNotNull(result.getByteArrayExtra("extra_cropped_bytes"))
    }

    /** Save, and the profile update it sends once the photos are uploaded (presign for [ext], PUT to its URL). */
    private fun save(edit: EditProfileActivity, ext: String = "jpg"): JSONObject {
        edit.binding.saveButton.performClick()
        // Only PUTs under /api/ match, because the upload PUT to /upload/a1 is not the profile
        // save.
        ScreenRun.awaitUntil("the saved profile") { backend.received.any { it.method == "PUT" && it.target.startsWith("/api/") } }
        // One presign POST per save, asking for the given extension: "jpg" for crops and "gif" for
        // an uncropped GIF.
        assertEquals("/api/v1/uploads/presign?user_id=1001&ext=$ext&type=image", backend.received.single { it.method == "POST" }.target)
        // The upload goes to the upload_url that the presign answer gives.
        assertEquals("PUT", backend.received.single { it.target == "/upload/a1" }.method)
        return JSONObject(backend.received.single { it.target == "/api/v1/profile/me?user_id=1001" }.body)
    }

    @Test
    fun cropsThePickedPhotoAndSavesItAsTheAvatar() {
        val edit = openEdit()
        val bytes = pickAndCrop(edit, edit.binding.avatarContainer)
        val cropped = checkNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        assertEquals(512, cropped.width)
        assertEquals(512, cropped.height)
        // head_image holds the presign's key, not its public URL.
        assertEquals("avatars/a1.jpg", save(edit).getString("head_image"))
    }

    @Test
    fun aPhotoPickedForAnAlbumSlotIsSavedInThatSlot() {
        val edit = openEdit()
        // Tapping albumImage2 fills album_image_1 in the saved body, as the assertion below holds.
        pickAndCrop(edit, edit.binding.albumImage2)
        val saved = save(edit)
        assertEquals("avatars/a1.jpg", saved.getString("album_image_1"))
        // Only the album slot is sent, and head_image is left out of the body.
        assertEquals(false, saved.has("head_image"))
    }

    @Test
    fun aGifPickedWithTheUnlockIsSavedAsTheAvatarUncropped() {
        val edit = openEdit()
        // Decodes the constant into the picked file's bytes.
        val gif = File(ScreenRun.context.cacheDir, "picked.gif").apply { writeBytes(Base64.getDecoder().decode(ONE_PIXEL_GIF)) }
        edit.binding.avatarContainer.performClick()
        ScreenRun.awaitUntil("the photo sheet") { edit.supportFragmentManager.findFragmentByTag(MediaPickerSheet.RESULT_KEY)?.view != null }
        // Child 1 is the GIF row, which this user's served profile unlocks.
        edit.supportFragmentManager.findFragmentByTag(MediaPickerSheet.RESULT_KEY)!!.requireView()
            .findViewById<ViewGroup>(R.id.actionsLayout).getChildAt(1).performClick()
        ScreenRun.awaitUntil("the GIF picker") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(edit).nextStartedActivityForResult.intent
        // The GIF picker asks for image/gif and nothing else.
        assertEquals("image/gif", picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.single())
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(gif)))
        // The GIF's bytes reach edit profile without any crop step.
        ScreenRun.awaitUntil("the GIF avatar") { edit.avatarBytes != null }
        // No crop screen was started for the GIF.
        assertEquals(null, shadowOf(edit).nextStartedActivityForResult)
        // The presign asks for "gif", while the key stays avatars/a1.jpg because the presign
        // answer is fixed.
        assertEquals("avatars/a1.jpg", save(edit, "gif").getString("head_image"))
    }

    companion object {
        private lateinit var backend: StubBackend

        /** The profile answers, and a presign whose upload URL is this run's stand-in. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            // A fresh temp copy lets the writes below change answers without touching the resource
            // files other classes read.
            val answers = Files.createTempDirectory("profile-avatar").toFile()
            File(checkNotNull(AvatarCropActivityTest::class.java.getResource("/backend/profile")).toURI()).copyRecursively(answers)
            // The port of api_base_url puts the upload URL on this same backend.
            val port = URI(checkNotNull(System.getProperty("api_base_url"))).port
            // Answers are laid out as METHOD/path.json, so the folders must exist before the files
            // are written.
            File(answers, "POST/api/v1/uploads").mkdirs()
            // The key avatars/a1.jpg in this answer is what Save puts in the profile body.
            File(answers, "POST/api/v1/uploads/presign.json").writeText(
                """{"provider":"s3","method":"PUT","upload_url":"http://127.0.0.1:$port/upload/a1","headers":null,""" +
                    """"key":"avatars/a1.jpg","public_url":"http://127.0.0.1:$port/a1.jpg","expires_at":"2026-12-15 12:00:00"}""",
            )
            File(answers, "PUT/upload").mkdirs()
            // An empty JSON object answers the upload PUT.
            File(answers, "PUT/upload/a1.json").writeText("{}")
            // This user's profile unlocks GIF avatars.
            File(answers, "GET/api/v1/profile/me.json").apply { writeText(readText().replace("}", ",\"can_use_gif_avatar\":true}")) }
            // ScreenRun starts the backend on the copied answers.
            backend = ScreenRun.startBackend(answers)
        }

        /** A one-pixel GIF89a. */
        private const val ONE_PIXEL_GIF = "R0lGODlhAQABAIAAAP///wAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
