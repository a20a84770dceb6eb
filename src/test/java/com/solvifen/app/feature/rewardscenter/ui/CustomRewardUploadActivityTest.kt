/*
 * Exercises the custom reward upload screen in three cases: a picked picture going through
 * presign, a PUT to the presigned address and the hand-in POST; refused hand-ins; and a banner
 * that passes through the cropper and the home banner preview. The class setup copies the rewards
 * answers into a temporary directory, adds a second voucher plus the presign and PUT answers, and
 * starts the stub backend from that directory. Tests overwrite the hand-in answer file to choose
 * what the backend replies. openWithPickedPicture is shared by the first two tests and leaves
 * submit enabled, so each test only taps submit and checks the outcome.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import com.solvifen.app.feature.ScreenRun.awaitUntil
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import java.nio.file.Files
import javax.imageio.ImageIO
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * The custom reward upload, opened by its management button: a picked picture is presigned, sent to the presigned
 * address and handed in for the request.
 */
@RunWith(RobolectricTestRunner::class)
class CustomRewardUploadActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    /** Opens the screen from its management button and picks a picture, up to the enabled submit button. */
    private fun openWithPickedPicture(): ActivityController<CustomRewardUploadActivity> {
        val intent = ManagementButtons.tap("Custom gift")
        assertEquals(CustomRewardUploadActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(CustomRewardUploadActivity::class.java, intent).setup()
        val upload = screen.get()
        // The submit section stays disabled until a picture has been picked and previewed.
        assertTrue(!upload.binding.sectionThree.isEnabled)

        // A real 8x8 BMP is written into the app's cache dir so that the file URI handed back
        // below points at a readable image.
        val picture = File(upload.cacheDir, "pick.bmp")
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "bmp", picture)
        upload.binding.frameSlot.performClick()
        // Tapping the frame slot starts a picker for result; its intent is answered with RESULT_OK
        // and the file URI, as if the user had chosen that file.
        val pick = shadowOf(upload).nextStartedActivityForResult
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        awaitUntil("the preview") { upload.binding.sectionThree.isEnabled }
        return screen
    }

    /**
     * Writes the backend's reply to the hand-in POST for request 77, at METHOD/path.json inside
     * the answers directory. Rewriting the file between clicks changes the reply mid-test, which
     * the refused-upload test relies on.
     */
    private fun serveHandIn(json: String) =
        File(answers, "POST/api/v1/rewards-center/management/custom/77/upload.json").apply { parentFile.mkdirs() }.writeText(json)

    @Test
    fun pickedPictureIsUploadedForTheRequest() {
        // Set before the screen opens so that the first hand-in already succeeds.
        serveHandIn("""{"ok":true}""")
        val screen = openWithPickedPicture()
        val upload = screen.get()
        upload.binding.sectionThree.performClick()
        awaitUntil("the handed-in upload") { upload.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(upload).resultCode)
        // Compares all three calls in order: presign first, with ext=jpg although a BMP was
        // picked, then the PUT to the returned upload_url, then the hand-in.
        assertEquals(
            listOf("POST /api/v1/uploads/presign?user_id=1001&ext=jpg&type=image", "PUT /upload/r77.jpg", "POST /api/v1/rewards-center/management/custom/77/upload"),
            // (the app's start also asks for its web links, the center marks its rewards seen; only the upload's own requests are compared)
            backend.received.filter { it.method != "GET" && "rewards-center/seen" !in it.target }.map { "${it.method} ${it.target}" },
        )
        // The hand-in is the last recorded request and must carry the presign answer's public_url
        // as file_url; the body doubles as the assertion message so that a failure prints it.
        assertTrue(backend.received.last().body, "\"file_url\":\"https://cdn.example/r77.jpg\"" in backend.received.last().body)
        // Driven to destroy so the activity does not outlive the test.
        screen.pause().stop().destroy()
    }

    /** A refused hand-in names its reason; only a request that no longer takes an upload closes the screen. */
    @Test
    fun refusedUploadStaysOpenUntilTheRequestNoLongerTakesOne() {
        // A generic refusal key: the screen is expected to show the upload-failed toast and enable
        // submit again rather than close.
        serveHandIn("""{"ok":false,"error_key":"file_rejected"}""")
        val screen = openWithPickedPicture()
        val upload = screen.get()
        upload.binding.sectionThree.performClick()
        // Waits for both the failure toast and a re-enabled submit, which together mark the screen
        // as ready for a retry.
        awaitUntil("the retry") { ShadowToast.getTextOfLatestToast() == upload.getString(R.string.activity_wcr_upload_fail) && upload.binding.sectionThree.isEnabled }
        assertTrue(!upload.isFinishing)

        // The answer is swapped while the screen stays open; only this key makes it finish, with
        // RESULT_CANCELED and the not-waiting toast.
        serveHandIn("""{"ok":false,"error_key":"request_not_awaiting_upload"}""")
        upload.binding.sectionThree.performClick()
        awaitUntil("the closed request") { upload.isFinishing }
        assertEquals(upload.getString(R.string.activity_wcr_upload_not_waiting), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).resultCode)
        screen.pause().stop().destroy()
    }

    /** A banner goes through the cropper and the home banner preview before it shows; its button opens that preview again. */
    @Test
    fun bannerIsCroppedAndConfirmedOnTheHomeBannerPreview() {
        // The Custom banner voucher is the one the class setup adds to mine.json with asset_type
        // custom_banner; its pick is routed through the cropper.
        val screen = Robolectric.buildActivity(CustomRewardUploadActivity::class.java, ManagementButtons.tap("Custom banner")).setup()
        val upload = screen.get()
        val shadow = shadowOf(upload)
        upload.binding.frameSlot.performClick()
        // No file backs this content URI; the test only checks which screen is started next.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/picked/1")))
        val crop = shadow.nextStartedActivityForResult.intent
        assertEquals(AvatarCropActivity::class.java.name, crop.component?.className)
        // The banner crop asks the cropper for an output height of 410.
        assertEquals(410, crop.getIntExtra("extra_output_height", 0))
        // The cropped bytes come back as an extra, and the home banner preview is started before
        // anything is shown.
        shadow.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("extra_cropped_bytes", byteArrayOf(1, 2, 3)))
        val preview = shadow.nextStartedActivityForResult.intent
        assertEquals(HomeBannerPreviewActivity::class.java.name, preview.component?.className)
        // The confirmation echoes back the extension the preview was given; only after this does
        // the screen hold the cropped bytes as its preview and enable submit.
        shadow.receiveResult(preview, Activity.RESULT_OK, Intent().putExtra("home_banner_preview_extension", preview.getStringExtra("home_banner_preview_extension")))
        assertEquals(listOf<Byte>(1, 2, 3), upload.preview?.data?.toList())
        assertTrue(upload.binding.sectionThree.isEnabled)

        // sectionTwo reopens the home banner preview for the banner that was already confirmed.
        upload.binding.sectionTwo.performClick()
        assertEquals(HomeBannerPreviewActivity::class.java.name, shadow.nextStartedActivityForResult.intent.component?.className)
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend
        private lateinit var answers: File

        /** The rewards answers and the upload's, written here because the presigned address names the stand-in's own port. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The upload_url in the presign answer must use this port so that the PUT reaches the
            // same stub backend the app talks to.
            val port = URI(System.getProperty("api_base_url")).port
            answers = Files.createTempDirectory("rewards-upload").toFile()
            // Copying the rewards answers from the test resources means the edits below never
            // touch the shared files.
            File(URI(checkNotNull(ScreenRun::class.java.getResource("/backend/rewards")).toString())).copyRecursively(answers)
            fun answer(path: String, json: String) = File(answers, path).apply { parentFile.mkdirs() }.writeText(json)
            // Adds a Custom banner voucher right after the Custom gift entry by plain string
            // replacement: ref_id 77 becomes 78, the title changes, and the closing brace gains
            // asset_type custom_banner. This works only while mine.json contains the gift object
            // exactly as written, trailing comma included.
            val mine = File(answers, "GET/api/v1/rewards-center/mine.json")
            val gift = """{"kind":"custom_gift","ref_id":77,"title":"Custom gift","subtitle":"","icon_key":"gift","state":"setup"},"""
            mine.writeText(mine.readText().replace(gift, gift + gift.replace("77", "78").replace("Custom gift", "Custom banner").replace("}", ""","asset_type":"custom_banner"}""")))
            // upload_url points back at the stub's /upload/r77.jpg, which the next answer serves;
            // public_url is what the hand-in has to send as file_url.
            answer("POST/api/v1/uploads/presign.json", """{"provider":"s3","method":"PUT","upload_url":"http://127.0.0.1:$port/upload/r77.jpg","headers":{},"key":"r77.jpg","public_url":"https://cdn.example/r77.jpg","expires_at":""}""")
            answer("PUT/upload/r77.jpg.json", "{}")
            backend = ScreenRun.startBackend(answers)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
            // The temporary answers directory is removed only after the backend has stopped.
            answers.deleteRecursively()
        }
    }
}
