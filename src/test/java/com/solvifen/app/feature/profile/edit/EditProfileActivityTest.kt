/*
 * Runs edit profile against a StubBackend that serves the profile answers straight from the test
 * resources, with its own polling and text helpers. setUp clears the session prefs, the profile
 * and cache stores and the country picker's static cache, then signs in user 1001, so every test
 * loads the profile from the backend. The tests check the form filled from the served profile, the
 * nickname and country sent by Save's PUT, and that the picker lists the served countries even
 * when its static cache holds another list.
 */
package com.solvifen.app.feature.profile.edit

import app.errors2.CacheStore
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AuthUserDto
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** Edit profile, opened from the Me tab as MenuClickListener opens it: the served profile fills the form and Save sends the changed nickname or country. */
@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend.received.clear()
        // Clears the session prefs so that no earlier test's session remains before the sign-in
        // below.
        UserSession2.sessionPrefs = null
        ProfileRepository.clear()
        CacheStore.entries.clear()
        // The picker keeps the countries another screen loaded for hours.
        app.country.CountryPickerFragment.cachedCountries = null
        // runBlocking waits for the suspend sign-in to finish before the test starts.
        runBlocking {
            TestSession.signIn(context, AuthUserDto(1001, "Nia Vale", "tok-1001", 1, 0, 0, 0.0, 0, 1, 1, ""))
        }
    }

    @After
    fun tearDown() {
        UserSession2.sessionPrefs = null
        ProfileRepository.clear()
        CacheStore.entries.clear()
    }

    @Test
    fun showsTheServedProfileAndSavesTheNewNickname() {
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(context, EditProfileActivity::class.java)).setup()
        val edit = screen.get()
        // The profile loads asynchronously; loaded marks that the form is filled.
        awaitUntil("the profile") { edit.loaded }
        assertEquals("Nia Vale", edit.binding.nicknameEdit.text.toString())
        assertEquals("Evening singer", edit.binding.signatureEdit.text.toString())

        edit.binding.nicknameEdit.setText("Nia Moon")
        edit.binding.saveButton.performClick()
        awaitUntil("the saved profile") { backend.received.any { it.method == "PUT" } }
        val save = backend.received.single { it.method == "PUT" }
        assertEquals("/api/v1/profile/me?user_id=1001", save.target)
        assertEquals("Nia Moon", JSONObject(save.body).getString("nick_name"))
        // Ends the screen's lifecycle so it does not linger into the next test.
        screen.pause().stop().destroy()
    }

    @Test
    fun thePickedCountryIsSaved() {
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(context, EditProfileActivity::class.java)).setup()
        val edit = screen.get()
        awaitUntil("the profile") { edit.loaded }
        edit.binding.areaRow.performClick()
        // Runs pending main-thread work so the picker's fragment is attached before the lookup by
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = edit.supportFragmentManager.findFragmentByTag("GatewayCountryPickerBottomSheet")!!
        val countries = picker.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_countries)
        awaitUntil("the served countries") { "Norway" in texts(countries) }
        // Position 0 is the country that the region text then shows, the first in the served list.
        countries.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(edit.binding.regionText.text.toString().endsWith("Norway"))

        edit.binding.saveButton.performClick()
        awaitUntil("the saved profile") { backend.received.any { it.method == "PUT" } }
        // 44 is the served id of the picked country.
        assertEquals(44, JSONObject(backend.received.single { it.method == "PUT" }.body).getInt("country_id"))
        screen.pause().stop().destroy()
    }

    @Test
    fun thePickerShowsTheProfileCountriesThoughOnboardingCachedItsOwn() {
        // The onboarding's country step has cached its list (Germany) for the picker.
        app.country.CountryPickerFragment.cachedCountries = listOf(
            app.country.GatewayCountryModel(49, "Germany", "", 2, "DE", "49")
        )
        // A current timestamp makes the seeded cache look unexpired.
        app.country.CountryPickerFragment.cacheTimestamp = System.currentTimeMillis()
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(context, EditProfileActivity::class.java)).setup()
        val edit = screen.get()
        awaitUntil("the profile") { edit.loaded }
        edit.binding.areaRow.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = edit.supportFragmentManager.findFragmentByTag("GatewayCountryPickerBottomSheet")!!
        val countries = picker.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_countries)
        awaitUntil("the served countries") { "Norway" in texts(countries) }
        screen.pause().stop().destroy()
    }

    /**
     * Polls done for up to 10 seconds, advancing the main looper by 50 ms each round and sleeping
     * 10 ms so background work can post back; a timeout message includes the latest toast.
     */
    private fun awaitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Collects the texts of visible TextViews depth-first, and a hidden view hides its whole
     * subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        /**
         * Serves the answers from the /backend/profile resource folder as they are.
         */
        private val backend = StubBackend(File(checkNotNull(EditProfileActivityTest::class.java.getResource("/backend/profile")).toURI()))

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            // Listens on the port of api_base_url so that the app's requests reach this backend.
            backend.start(URI(checkNotNull(System.getProperty("api_base_url"))).port)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
