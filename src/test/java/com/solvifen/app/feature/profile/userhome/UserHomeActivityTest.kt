package com.solvifen.app.feature.profile.userhome

import app.errors2.CacheStore
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.solvifen.app.core.network.model.AuthUserDto
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend
import app.call.host.CallManager
import com.solvifen.app.feature.call.CallActivity

/** Another user's home page, opened as ObjectPool and ActionDispatcher2 open it, and its follow button. */
@RunWith(RobolectricTestRunner::class)
class UserHomeActivityTest {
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
    fun showsTheServedUserAndFollowsThem() {
        val screen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(context, 2002)).setup()
        val home = screen.get()
        awaitUntil("the user's profile") { "Tomas Reed" in texts(home.window.decorView) }
        val load = backend.received.first { it.target.startsWith("/api/v1/profile/2002?") }
        assertEquals("GET", load.method)
        assertEquals("Bearer tok-1001", load.headers["authorization"])

        home.binding.tabContainer.performClick()
        awaitUntil("the follow request") { home.isFollowing }
        val follow = backend.received.single { it.target.startsWith("/api/v1/profile/2002/follow") }
        assertEquals("POST", follow.method)
        assertEquals("/api/v1/profile/2002/follow?viewer_user_id=1001", follow.target)
        screen.pause().stop().destroy()
    }

    @Test
    fun theCallButtonRingsTheUser() {
        val screen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(context, 2002)).setup()
        val home = screen.get()
        awaitUntil("the user's profile") { "Tomas Reed" in texts(home.window.decorView) }
        home.binding.sectionState.performClick()
        awaitUntil("the call") { backend.received.any { it.method == "POST" && it.target == "/api/v1/calls?user_id=1001" } }
        val preflight = backend.received.single { it.target == "/api/v1/calls/preflight?user_id=1001" }
        assertEquals(2002, org.json.JSONObject(preflight.body).getInt("callee_user_id"))
        assertEquals(CallActivity::class.java.name, shadowOf(context as android.app.Application).nextStartedActivity?.component?.className)
        CallManager.endCall(null)
        CallManager._callState.value = null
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

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        private val backend = StubBackend(File(checkNotNull(UserHomeActivityTest::class.java.getResource("/backend/profile")).toURI()))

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
