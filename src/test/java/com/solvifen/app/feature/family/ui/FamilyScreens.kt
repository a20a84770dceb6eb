package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.layout.segment.familyDetailIntent
import app.network.ApiClient
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.solvifen.app.core.network.model.AuthUserDto
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * What the family screens' tests share: the backend stand-in answering from
 * src/test/resources/backend/family, a signed-in user (id 1001) and a bounded wait on the main looper.
 */
object FamilyScreens {
    val answers = File(checkNotNull(FamilyScreens::class.java.getResource("/backend/family")).toURI())
    val backend = StubBackend(answers)

    fun startBackend() {
        FakeAndroidKeyStore.install()
        val setting = checkNotNull(System.getProperty("api_base_url")) { "api_base_url is set by surefire (pom.xml)" }
        backend.start(URI(setting).port)
    }

    fun stopBackend() {
        backend.stop()
    }

    /** Signs user 1001 in, as a login leaves the session store. */
    fun signIn() {
        backend.received.clear()
        UserSession2.sessionPrefs = null
        val context = RuntimeEnvironment.getApplication()
        ApiClient.init(context)
        runBlocking {
            TestSession.signIn(context, AuthUserDto(
                user_id = 1001, nick_name = "Nia", token = "family-token", is_agree = 1, is_tips = 0, diamonds = 5,
                ticket = 0.0, coin = 0, user_level = 1, receiver_level = 1, head_image = "https://img.example/a.png",
            ))
        }
    }

    /** Has the stand-in answer [method] [path] (below /api/v1/) with [json] from now on. */
    fun serve(method: String, path: String, json: String) {
        val file = File(answers, "$method/api/v1/$path.json")
        file.parentFile.mkdirs()
        file.writeText(json)
    }

    /** Family 7's page as a visitor opens it, then the screen that [control] of the page opens: its intent. */
    fun openedFromTheFamilyPage(control: (FamilyDetailActivity) -> View): Intent {
        serve("GET", "family/state", """{"membership_state":"no_family","can_join_family":true}""")
        // The page's room rows redraw on every frame: frames run only as the wait advances the clock,
        // until the page leaves the window and so ends that loop.
        val paused = ShadowChoreographer.isPaused()
        ShadowChoreographer.setPaused(true)
        val page = Robolectric.buildActivity(FamilyDetailActivity::class.java, familyDetailIntent(RuntimeEnvironment.getApplication(), 7))
            .setup().get()
        awaitUntil("the family's page") { "Moon Riders" in texts(page.window.decorView) }
        control(page).performClick()
        page.windowManager.removeViewImmediate(page.window.decorView)
        ShadowChoreographer.setPaused(paused)
        return checkNotNull(shadowOf(page).nextStartedActivity) { "nothing opened" }
    }

    fun signOut() {
        UserSession2.sessionPrefs = null
        cache.FamilyStateCache.cachedFamilyState = null
        app.family.FamilyDetailStateCache.state = null
        app.family.FamilyDetailStateCache.record = null
    }

    fun awaitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) {
                "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})"
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
