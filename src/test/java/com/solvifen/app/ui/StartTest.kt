package com.solvifen.app.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.chat2.HomeRoomsFragment
import app.session2.FakeAndroidKeyStore
import app.session2.UserSession2
import com.solvifen.app.App
import com.solvifen.app.R
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.auth.PhoneLoginActivity
import com.solvifen.app.feature.auth.PhonePasswordLoginActivity
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import java.io.File
import java.net.URI
import java.time.Duration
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

/**
 * The program's start, as a user goes through it: the launcher's EntryActivity, the sign-in screen, the
 * phone screen, the phone-and-password screen, a login against the backend stand-in (the answers in
 * src/test/resources/backend/start), and the home screen with the rooms the stand-in served. Prints the
 * view tree of the sign-in and home screens (`mvn -B test -Dtest=StartTest`, see the README).
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        // A session store left open by an earlier test in this sandbox is dropped.
        UserSession2.sessionPrefs = null
        backend.received.clear()
    }

    @After
    fun tearDown() {
        UserSession2.sessionPrefs = null
    }

    @Test
    fun phoneAndPasswordLoginFromTheLauncherLandsOnTheHomeScreen() {
        // The manifest's application class runs the startup tasks.
        assertTrue(RuntimeEnvironment.getApplication() is App)

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val entry = Robolectric.buildActivity(EntryActivity::class.java, launch).setup().get()
        val toLogin = awaitStarted(entry)
        assertEquals(LoginActivity::class.java.name, toLogin.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        awaitUntil("the sign-in config request") { backend.received.any { it.target == "/api/v1/auth/config" } }
        println("EntryActivity → LoginActivity:\n" + viewTree(login.window.decorView))
        login.findViewById<View>(R.id.viewPhone).performClick()
        val toPhone = shadowOf(login).nextStartedActivity
        assertEquals(PhoneLoginActivity::class.java.name, toPhone.component?.className)

        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, toPhone).setup().get()
        phone.findViewById<EditText>(R.id.etPhone).setText("2015550123")
        phone.findViewById<View>(R.id.tvPasswordLogin).performClick()
        val toPassword = shadowOf(phone).nextStartedActivity
        assertEquals(PhonePasswordLoginActivity::class.java.name, toPassword.component?.className)

        val password = Robolectric.buildActivity(PhonePasswordLoginActivity::class.java, toPassword).setup().get()
        assertEquals("2015550123", password.findViewById<EditText>(R.id.etPhone).text.toString())
        password.findViewById<EditText>(R.id.etPassword).setText("open-sesame")
        password.findViewById<View>(R.id.tvPhoneAction).performClick()
        val toMain = awaitStarted(password)
        assertEquals(MainActivity::class.java.name, toMain.component?.className)

        val request = backend.received.single { it.target == "/api/v1/auth/login/password" }
        assertEquals("POST", request.method)
        val body = JSONObject(request.body)
        assertEquals("2015550123", body.getString("phone"))
        assertEquals("open-sesame", body.getString("password"))
        val dial = password.findViewById<TextView>(R.id.tvDialCode).text.toString().removePrefix("+")
        assertEquals(dial, body.getString("tel_code"))
        assertEquals(1001, UserSession2.getUserId(password))

        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        val main = mainScreen.get()
        // The home tab asks for the rooms with the saved token and shows what the stand-in served.
        awaitUntil("the home tab's rooms") { "Evening Lounge" in texts(main.window.decorView) }
        val rooms = backend.received.first { it.target.startsWith("/api/v1/home/voice/rooms?") }
        assertEquals("Bearer start-token-1001", rooms.headers["authorization"])
        val home = main.supportFragmentManager.findFragmentByTag("tab_home")
        assertTrue(home is HomeRoomsFragment && home.isVisible)
        println("PhonePasswordLoginActivity → MainActivity:\n" + viewTree(main.window.decorView))
        // Leaving the home screen closes its realtime socket, so no reconnect outlives the test.
        mainScreen.pause().stop()
    }

    @Test
    fun regionLinkWhileSignedOutOpensTheRegionScreenOnceSignedIn() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://profile/region")).addCategory(Intent.CATEGORY_BROWSABLE)
        val router = Robolectric.buildActivity(DeepLinkRouterActivity::class.java, link).setup().get()
        val toEntry = shadowOf(router).nextStartedActivity
        assertEquals(EntryActivity::class.java.name, toEntry.component?.className)
        val entry = Robolectric.buildActivity(EntryActivity::class.java, toEntry).setup().get()
        assertEquals(LoginActivity::class.java.name, awaitStarted(entry).component?.className)

        // The sign-in (here with phone and password, past the screens the test above goes through) opens the home
        // screen with the region screen over it.
        val password = Robolectric.buildActivity(PhonePasswordLoginActivity::class.java).setup().get()
        password.findViewById<EditText>(R.id.etPhone).setText("2015550123")
        password.findViewById<EditText>(R.id.etPassword).setText("open-sesame")
        password.findViewById<View>(R.id.tvPhoneAction).performClick()
        val started = listOf(awaitStarted(password), shadowOf(password).nextStartedActivity)
        assertEquals(setOf(MainActivity::class.java.name, RegionActivity::class.java.name), started.map { it.component?.className }.toSet())
    }

    /** Runs the main looper, letting background work (requests, the session store) go on, until [done]. */
    private fun awaitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) {
                "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})"
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun awaitStarted(activity: Activity): Intent {
        awaitUntil("${activity.javaClass.simpleName} to start the next screen") {
            shadowOf(activity).peekNextStartedActivity() != null
        }
        return shadowOf(activity).nextStartedActivity
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The shown views, one a line, indented by depth: class, resource id and text. */
    private fun viewTree(view: View, depth: Int = 0): String {
        if (view.visibility != View.VISIBLE) return ""
        val id = if (view.id == View.NO_ID) "" else try {
            " #" + view.resources.getResourceEntryName(view.id)
        } catch (_: Resources.NotFoundException) {
            ""
        }
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text + "\n"
        return if (view is ViewGroup) {
            line + (0 until view.childCount).joinToString("") { viewTree(view.getChildAt(it), depth + 1) }
        } else {
            line
        }
    }

    companion object {
        private val answers = File(checkNotNull(StartTest::class.java.getResource("/backend/start")).toURI())
        private val backend = StubBackend(answers)

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // A login is saved only to the keystore-backed session store (SaveUserSession); the keystore is
            // there before the app's startup tasks open the store.
            FakeAndroidKeyStore.install()
            // The backend setting (pom.xml: surefire's api_base_url) names the port the app's client uses.
            val setting = checkNotNull(System.getProperty("api_base_url")) { "api_base_url is set by surefire (pom.xml)" }
            backend.start(URI(setting).port)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
