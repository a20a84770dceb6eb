package com.solvifen.app.feature.wallet

import android.content.Context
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** What the wallet part's screen tests share: the backend stand-in, a signed-in user, waiting and reading the screen. */
object WalletScreens {
    private val answers = File(checkNotNull(WalletScreens::class.java.getResource("/backend/wallet")).toURI())
    val backend = StubBackend(answers)

    fun start() {
        FakeAndroidKeyStore.install()
        val setting = checkNotNull(System.getProperty("api_base_url")) { "api_base_url is set by surefire (pom.xml)" }
        backend.start(URI(setting).port)
    }

    fun stop() {
        backend.stop()
    }

    /** User 1001 signed in, as a login against the stand-in leaves the session store. */
    fun signIn(context: Context) = runBlocking {
        UserSession2.sessionPrefs = null
        TestSession.signIn(
            context,
            AuthUserDto(1001, "Nia", "wallet-token-1001", 1, 0, 120, 0.0, 0, 3, 1, "https://img.example/a.png"),
        )
    }

    fun signOut() {
        UserSession2.sessionPrefs = null
    }

    /** Runs the main looper, letting background requests go on, until [done]. */
    fun awaitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) {
                "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()}; requests: ${backend.received.map { it.method + " " + it.target }})"
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Has the stand-in answer [method] [path] (below /api/v1/) with [json], and with [status] when one is
     * given, while [block] runs; the run's own answer comes back afterwards.
     */
    fun <T> serving(method: String, path: String, json: String, status: Int? = null, block: () -> T): T {
        val document = File(answers, "$method/api/v1/$path.json")
        val statusFile = File(answers, "$method/api/v1/$path.status")
        val own = document.takeIf { it.isFile }?.readText()
        document.writeText(json)
        status?.let { statusFile.writeText("$it") }
        try {
            return block()
        } finally {
            if (own == null) document.delete() else document.writeText(own)
            statusFile.delete()
        }
    }

    fun requested(path: String) = backend.received.any { it.target.substringBefore('?') == path }

    /** The texts of the shown text views. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
