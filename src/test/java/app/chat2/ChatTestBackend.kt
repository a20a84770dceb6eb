package app.chat2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.call.host.CallManager
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.ui.MainActivity
import com.solvifen.app.core.network.model.AuthUserDto
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** The chat area's tests: the backend stand-in on surefire's port with the answers in backend/chat, and a signed-in user. */
object ChatTestBackend {
    val backend = StubBackend(File(checkNotNull(ChatTestBackend::class.java.getResource("/backend/chat")).toURI()))

    fun start() {
        FakeAndroidKeyStore.install()
        val setting = checkNotNull(System.getProperty("api_base_url")) { "api_base_url is set by surefire (pom.xml)" }
        backend.start(URI(setting).port)
    }

    fun stop() {
        backend.stop()
    }

    /** Signs user 1001 in as a login does (the keystore-backed store). */
    fun signIn() {
        UserSession2.sessionPrefs = null
        backend.received.clear()
        runBlocking {
            TestSession.signIn(
            RuntimeEnvironment.getApplication(),
            AuthUserDto(
                user_id = 1001, nick_name = "Nia", token = "chat-token-1001", is_agree = 1, is_tips = 0, diamonds = 5,
                ticket = 0.0, coin = 0, user_level = 1, receiver_level = 1, head_image = "",
            ),
        )
        }
    }

    /**
     * The home, chat and call screens the helpers below open for a test; [signOut] closes them, newest first, so none
     * collects a later test's events, polls or refetches, or draws into the next test's start.
     */
    private val openScreens = mutableListOf<ActivityController<*>>()

    fun signOut() {
        UserSession2.sessionPrefs = null
        openScreens.asReversed().forEach { it.pause().stop().destroy() }
        openScreens.clear()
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

    /** Opens the Messages tab and taps the conversation with [peer], as a user opens a chat; returns the chat screen. */
    fun openChat(peer: String): ChatMessagesActivity {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_CHAT_TAB_ONCE, true)).setup().also(openScreens::add).get()
        awaitUntil("the conversation with $peer") { peer in texts(main.window.decorView) }
        val list = main.findViewById<ViewGroup>(R.id.recycler_conversations)
        (0 until list.childCount).map { list.getChildAt(it) }.first { peer in texts(it) }.performClick()
        return startChat(shadowOf(main).nextStartedActivity)
    }

    /** Starts the chat screen that [intent] opens; [signOut] closes it. */
    fun startChat(intent: Intent): ChatMessagesActivity =
        Robolectric.buildActivity(ChatMessagesActivity::class.java, intent).setup().also(openScreens::add).get()

    /** Mila Rose's call 77 rings as the chat socket's call invite brings it to the home screen; returns the call screen it opens. */
    fun ringIncomingCall(): CallActivity {
        val app = RuntimeEnvironment.getApplication()
        // The call manager keeps the application it was started with; each test has its own.
        CallManager.appContext = app
        openScreens += Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_CHAT_TAB_ONCE, true)).setup()
        val call = File(checkNotNull(ChatTestBackend::class.java.getResource("/backend/chat/GET/api/v1/calls/77.json")).toURI()).readText()
        awaitUntil("the chat socket") { backend.send("/ws/chat", """{"type":"call.incoming","call":$call}""") }
        awaitUntil("the call screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == CallActivity::class.java.name }
        return Robolectric.buildActivity(CallActivity::class.java, shadowOf(app).nextStartedActivity).setup().also(openScreens::add).get()
    }

    /** The chat socket's frame of a new message [text] (id [messageId]) from [peer]. */
    fun c2cFrame(peer: Int, messageId: Long, text: String): String =
        """{"type":"c2c.message","peer_user_id":$peer,"message":{"message_id":$messageId,"conversation_id":$peer,"from_user_id":$peer,""" +
            """"message_type":1,"text":"$text","created_at":1765790100000,"is_self":false}}"""

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
