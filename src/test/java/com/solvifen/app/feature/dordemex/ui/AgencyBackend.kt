package com.solvifen.app.feature.dordemex.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.click.ClickThrottle
import app.notification.NotificationFormatter
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.solvifen.app.core.network.model.AuthUserDto
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * The agency screens' tests: the backend stand-in serving src/test/resources/backend/agency on the port
 * surefire names (api_base_url), a signed-in user, and a bounded wait on the main looper.
 */
object AgencyBackend {
    val backend = StubBackend(File(checkNotNull(AgencyBackend::class.java.getResource("/backend/agency")).toURI()))

    fun start() {
        FakeAndroidKeyStore.install()
        backend.start(URI(checkNotNull(System.getProperty("api_base_url"))).port)
    }

    fun stop() {
        backend.stop()
        UserSession2.sessionPrefs = null
    }

    /** Signs user 1001 in as a login does (the keystore-backed session store). */
    fun signIn() = runBlocking {
        UserSession2.sessionPrefs = null
        backend.received.clear()
        TestSession.signIn(
            RuntimeEnvironment.getApplication(),
            AuthUserDto(
                user_id = 1001, nick_name = "Nia", token = "agency-token", is_agree = 1, is_tips = 0, diamonds = 0,
                ticket = 0.0, coin = 0, user_level = 1, receiver_level = 1, head_image = "",
            ),
        )
    }

    /** Drops the session store, so no later test inherits the sign-in. */
    fun signOut() {
        UserSession2.sessionPrefs = null
    }

    /** Lets the app's 600 ms tap gate (ClickThrottle, shared by every screen) pass the next tap. */
    fun readyToTap() {
        ClickThrottle.lastClickTime = 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Has the stand-in answer [method] [path] (below /api/v1/) with [json] while [block] runs, then as before. */
    fun <T> serving(method: String, path: String, json: String, block: () -> T): T {
        val file = File(File(checkNotNull(AgencyBackend::class.java.getResource("/backend/agency")).toURI()), "$method/api/v1/$path.json")
        val before = file.takeIf { it.isFile }?.readText()
        file.parentFile.mkdirs()
        file.writeText(json)
        try {
            return block()
        } finally {
            if (before != null) file.writeText(before) else file.delete()
        }
    }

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

    /** The broker's screen as the agency entry opens it, and from it the earnings that its earnings row opens. */
    fun openBrokerEarnings(): ActivityController<DordeMexBrokerEarningsActivity> {
        val broker = Robolectric.buildActivity(DordeMexBrokerActivity::class.java, Intent()).setup().get()
        readyToTap()
        (broker.binding.holder1 as NotificationFormatter).context.performClick()
        val next = shadowOf(broker).nextStartedActivity
        check(next.component?.className == DordeMexBrokerEarningsActivity::class.java.name) { "opened $next" }
        return Robolectric.buildActivity(DordeMexBrokerEarningsActivity::class.java, next).setup()
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
