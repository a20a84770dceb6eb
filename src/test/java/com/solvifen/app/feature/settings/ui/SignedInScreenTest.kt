package com.solvifen.app.feature.settings.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * The settings screens' tests start from a signed-in user (user 1001, as StartTest's login leaves
 * it), with the backend stand-in serving src/test/resources/backend/settings.
 */
abstract class SignedInScreenTest {

    @Before
    fun signIn() {
        UserSession2.sessionPrefs = null
        backend.received.clear()
        runBlocking { TestSession.signIn(RuntimeEnvironment.getApplication(), user) }
    }

    @After
    fun dropSession() {
        UserSession2.sessionPrefs = null
    }

    /** Runs the main looper, letting background requests go on, until [done]. */
    fun awaitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) {
                "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})"
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The first shown view under [root] whose text is [text]. */
    fun viewWithText(root: View, text: String): TextView? = when {
        root.visibility != View.VISIBLE -> null
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        root is TextView && root.text.toString() == text -> root
        else -> null
    }

    companion object {
        val user = AuthUserDto(
            user_id = 1001, nick_name = "Lina", token = "settings-token-1001", is_agree = 1, is_tips = 0, diamonds = 0,
            ticket = 0.0, coin = 0, user_level = 1, receiver_level = 1, head_image = "",
        )
        val backend = StubBackend(File(checkNotNull(SignedInScreenTest::class.java.getResource("/backend/settings")).toURI()))

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The session store is keystore-backed (see StartTest); the port is the one surefire's api_base_url names.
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
