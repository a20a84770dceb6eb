/*
 * Runs the app's shared ApiClient against one StubBackend, started for the whole class on the port
 * named by the api_base_url system property, and checks what that backend records. Before each
 * test, setUp empties the recorded requests, writes the version JSON the backend answers with,
 * clears UserSession2.sessionPrefs and initialises ApiClient again. This means a test's session
 * setup is what the later calls see. One test saves a login with the fake keystore installed and
 * expects its token in the next request's authorization header. The other removes the keystore
 * provider and expects no token to be stored.
 */
package app.network

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.solvifen.app.core.network.model.AuthUserDto
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.security.Security
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/** The update check's call and a signed-in session going through ApiClient to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiClientBackendTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The record belongs to the class-wide backend, so it must be emptied per test; the
        // single{} lookups below fail on zero or on several matching requests.
        backend.received.clear()
        File(dir, "GET/api/v1/app").mkdirs()
        File(dir, "GET/api/v1/app/version.json")
            .writeText("""{"platform":"android","min_build":70,"latest_build":75,"force_update":true}""")
        // Clearing the held store keeps one test's session store from being reused by the next.
        UserSession2.sessionPrefs = null
        ApiClient.init(context)
    }

    @After
    fun tearDown() {
        // Later classes open the session store with the keystore; one left without it races them.
        FakeAndroidKeyStore.install()
        UserSession2.sessionPrefs = null
    }

    /**
     * Builds a signed-in user with the fixed id 42 and the given token; the tests check only the
     * id and the token afterwards.
     */
    private fun user(token: String) = AuthUserDto(
        user_id = 42, nick_name = "Nia", token = token, is_agree = 1, is_tips = 0, diamonds = 5,
        ticket = 0.0, coin = 0, user_level = 1, receiver_level = 1, head_image = "https://img.example/a.png",
    )

    @Test
    fun updateCheckReadsTheVersionThroughApiClient() = runBlocking {
        val dto = ApiClient.appVersionApi.getAppVersion()

        assertEquals(75, dto.latestBuild)
        assertTrue(dto.forceUpdate)
        // Fails unless the version path was requested exactly once in this test.
        val request = backend.received.single { it.target == "/api/v1/app/version" }
        // Beyond the parsed reply, this checks that ApiClient adds the platform header to the
        // outgoing request.
        assertEquals("android", request.headers["x-client-platform"])
    }

    @Test
    fun savedLoginTokenIsSentOnLaterCalls() = runBlocking {
        FakeAndroidKeyStore.install()
        // A store the app's startup task opened before the keystore was there is dropped.
        UserSession2.sessionPrefs = null

        UserSession2.saveAuthUser(context, user("tok-1"))
        ApiClient.appVersionApi.getAppVersion()

        // Encrypted prefs are in use only because the fake keystore was installed first; the saved
        // token then goes out as "Bearer tok-1" on the next call.
        assertTrue(UserSession2.usingEncryptedPrefs)
        assertEquals(42, UserSession2.getUserId(context))
        val headers = backend.received.single { it.target == "/api/v1/app/version" }.headers
        assertEquals("Bearer tok-1", headers["authorization"])
    }

    @Test
    fun withoutKeystoreNewLoginIsNotStored() = runBlocking {
        // Lets the app's startup finish before the keystore provider is removed, so the store is
        // reset only after that.
        TestSession.awaitAppStart(context)
        Security.removeProvider("AndroidKeyStore")
        UserSession2.sessionPrefs = null
        // Emptying the plain "user_session" preferences means no token from an earlier test can be
        // read back, so a null token below comes from this login not being saved.
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().clear().commit()

        UserSession2.saveAuthUser(context, user("tok-2"))

        // With the provider gone, the session does not use encrypted prefs, and the token just
        // passed to saveAuthUser is not found.
        assertFalse(UserSession2.usingEncryptedPrefs)
        assertNull(UserSession2.getToken(context))
    }

    companion object {
        /**
         * One temp directory and one backend serve every test in the class, because the client's
         * port is fixed by the property; the reply files written in setUp land here.
         */
        private val dir: File = Files.createTempDirectory("backend").toFile()
        private val backend = StubBackend(dir)

        init {
            // The backend setting (pom.xml: surefire's api_base_url) names the port the app's client uses.
            backend.start(URI(checkNotNull(System.getProperty("api_base_url"))).port)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
