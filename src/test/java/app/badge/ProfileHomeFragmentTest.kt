package app.badge

import app.errors2.CacheStore
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AuthUserDto
import com.solvifen.app.ui.MainActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import app.profile.relations.RelationType
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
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

/** The Me tab of the home screen, opened from the bottom bar by a signed-in user: the profile the backend serves and the fans row. */
@RunWith(RobolectricTestRunner::class)
class ProfileHomeFragmentTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend.received.clear()
        UserSession2.sessionPrefs = null
        ProfileRepository.clear()
        CacheStore.entries.clear()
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
    fun meTabLoadsTheServedProfileAndOpensTheFansListWithItsCount() {
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup()
        val main = screen.get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.itemProfile
        shadowOf(Looper.getMainLooper()).idle()
        val me = main.supportFragmentManager.findFragmentByTag("tab_profile") as ProfileHomeFragment
        awaitUntil("the Me tab's profile") { me.pageViewModel.getCurrentResult() != null }
        assertEquals("Nia Vale", me.pageViewModel.getCurrentResult()!!.nickName)
        val load = backend.received.first { it.target.startsWith("/api/v1/profile/me?") }
        assertTrue(load.target.startsWith("/api/v1/profile/me?user_id=1001&"))

        // The fans row opens the relations list with the counts the profile carried.
        me.binding!!.separatorView.performClick()
        val fans = shadowOf(main).nextStartedActivity
        assertEquals(ProfileRelationsActivity::class.java.name, fans.component?.className)
        assertEquals(RelationType.FANS, fans.getSerializableExtra("extra_relation_type"))
        assertEquals(1001, fans.getIntExtra("extra_owner_user_id", 0))
        assertEquals(7, fans.getIntExtra("extra_fans_count", 0))
        screen.pause().stop().destroy()
    }

    private fun awaitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    companion object {
        private val backend = StubBackend(File(checkNotNull(ProfileHomeFragmentTest::class.java.getResource("/backend/profile")).toURI()))

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            backend.start(URI(checkNotNull(System.getProperty("api_base_url"))).port)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
