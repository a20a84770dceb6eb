package app.profile.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import app.badge.ProfileRepository
import app.errors2.CacheStore
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import com.solvifen.app.feature.profile.edit.EditProfileActivity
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
import stub.backend.StubBackend

/** Edit profile's avatar: the photo sheet's rows, the gallery row opening the image picker, the GIF row locked without VIP, and the camera row's picture going to the crop. */
@RunWith(RobolectricTestRunner::class)
class MediaPickerSheetTest {
    @Before
    fun setUp() {
        backend.received.clear()
        ProfileRepository.clear()
        CacheStore.entries.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() {
        ProfileRepository.clear()
        CacheStore.entries.clear()
        ScreenRun.signOut()
        // FileProvider keeps each authority's folders for the process; the camera's folder goes with this test's data.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun sheetRows(edit: EditProfileActivity): ViewGroup {
        shadowOf(Looper.getMainLooper()).idle()
        ScreenRun.awaitUntil("the photo sheet") { edit.supportFragmentManager.findFragmentByTag(MediaPickerSheet.RESULT_KEY)?.view != null }
        return edit.supportFragmentManager.findFragmentByTag(MediaPickerSheet.RESULT_KEY)!!.requireView().findViewById(R.id.actionsLayout)
    }

    @Test
    fun galleryOpensTheImagePickerAndTheGifRowIsLockedWithoutVip() {
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(ScreenRun.context, EditProfileActivity::class.java)).setup()
        val edit = screen.get()
        ScreenRun.awaitUntil("the profile") { edit.loaded }

        edit.binding.avatarContainer.performClick()
        val rows = sheetRows(edit)
        assertEquals(listOf(R.string.gallery, R.string.gif, R.string.camera).map { edit.getString(it) },
            (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString().trim() })
        rows.getChildAt(0).performClick()
        ScreenRun.awaitUntil("the image picker") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(edit).nextStartedActivityForResult.intent.action)
        assertEquals(true, edit.pickingAvatar)

        // The served profile does not unlock GIF avatars: the GIF row opens the VIP unlock sheet instead of a picker.
        edit.binding.avatarContainer.performClick()
        sheetRows(edit).getChildAt(1).performClick()
        val locked = sheetRows(edit)
        assertEquals(listOf(edit.getString(R.string.car_unlock_for_vip)), (0 until locked.childCount).map { (locked.getChildAt(it) as TextView).text.toString() })
        assertEquals(null, shadowOf(edit).nextStartedActivityForResult)
        screen.pause().stop().destroy()
    }

    @Test
    fun cameraRowTakesAPictureForTheCrop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(ScreenRun.context, EditProfileActivity::class.java)).setup()
        val edit = screen.get()
        ScreenRun.awaitUntil("the profile") { edit.loaded }

        edit.binding.avatarContainer.performClick()
        sheetRows(edit).getChildAt(2).performClick()
        ScreenRun.awaitUntil("the camera") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, Intent())
        ScreenRun.awaitUntil("the crop") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(AvatarCropActivity::class.java.name, crop.component?.className)
        assertEquals(photo.toString(), crop.getStringExtra("extra_image_uri"))
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            backend = ScreenRun.startBackend("profile")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
