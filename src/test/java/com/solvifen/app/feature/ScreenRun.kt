package com.solvifen.app.feature

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.solvifen.app.core.network.model.AuthUserDto
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * What the screen tests of the VIP, search, moments, store and rewards areas share: the backend stand-in on the
 * port surefire's `api_base_url` names, a user signed in as StartTest leaves one (the keystore-backed session
 * store), a bounded wait on the main looper, and the texts a screen shows.
 */
object ScreenRun {
    val context: Context get() = RuntimeEnvironment.getApplication()

    /** The stand-in answering from `src/test/resources/backend/<folder>`, started on the app's port. */
    fun startBackend(folder: String): StubBackend =
        startBackend(File(checkNotNull(ScreenRun::class.java.getResource("/backend/$folder")).toURI()))

    /** The stand-in answering from [answers] (an empty folder: 404 to every request), started on the app's port. */
    fun startBackend(answers: File): StubBackend {
        FakeAndroidKeyStore.install()
        val setting = checkNotNull(System.getProperty("api_base_url")) { "api_base_url is set by surefire (pom.xml)" }
        return StubBackend(answers).also { it.start(URI(setting).port) }
    }

    /** User [userId] signed in with token `tok-<userId>`, as a password login leaves the session. */
    fun signIn(userId: Int = 1001) = runBlocking {
        UserSession2.sessionPrefs = null
        TestSession.signIn(
            context,
            AuthUserDto(userId, "Lina", "tok-$userId", 1, 0, 0, 0.0, 0, 1, 1, ""),
        )
    }

    /** Drops the session store, so no later test inherits it. */
    fun signOut() = runBlocking {
        UserSession2.sessionPrefs = null
    }

    /** Runs the main looper, letting background work (requests, caches) go on, until [done]. */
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

    /** Like [awaitUntil], but within [millis] of the looper's clock, so a periodic reload cannot stand in for [done]. */
    fun awaitWithin(millis: Long, what: String, done: () -> Boolean) {
        var left = millis
        while (!done()) {
            check(left > 0) { "$what did not come within $millis ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            left -= 50
            Thread.sleep(10)
        }
    }

    /** A finger pulling [view] down from its top, far past a pull-to-refresh's trigger, and letting go. */
    fun pullDown(view: View) {
        val x = view.width / 2f
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
        val down = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 20f + slop,
            MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** The texts of the shown text views under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The shown label (not an input) under [root] whose text is [text], or null. */
    fun label(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root !is EditText && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { label(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the shown label under [root] whose text is [text], or its nearest parent that takes taps. */
    fun tapText(root: View, text: String) {
        var view = checkNotNull(label(root, text)) { "no view shows $text" }
        while (!view.hasOnClickListeners()) view = checkNotNull(view.parent as? View) { "nothing takes a tap on $text" }
        view.performClick()
    }
}
