package app.session2

import android.content.Context
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import app.errors2.CacheStore
import app.network.LantaRenCache
import app.voice.room.LantaRenEntry
import app.games.cache.GamesCache
import app.settings.ui.LeaderboardConsentHelper
import app.realtime.ChatRealtime
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.App
import com.solvifen.app.core.network.model.AuthUserDto
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A signed-in user for screen tests, saved as a login saves it (the keystore-backed session store), and what one
 * test JVM would otherwise carry from an earlier test into this one.
 */
object TestSession {
    fun signIn(context: Context, user: AuthUserDto) = runBlocking {
        FakeAndroidKeyStore.install()
        // The view-model factory keeps the first test's application for good, and with it that test's preferences.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }
            .set(null, null)
        awaitAppStart(context)
        UserSession2.sessionPrefs = null
        UserSession2.saveAuthUser(context, user)
    }

    /**
     * Waits for the app's start tasks, which open the session store on a worker thread, so none races the test's own;
     * first drops what an earlier test's application left in the process-wide singletons.
     */
    fun awaitAppStart(context: Context) = runBlocking {
        // The chat socket, the holds on it (a screen left started keeps one) and its counts outlive a test: start as a
        // logout leaves them, so no socket of an earlier test's application takes this test's frames.
        ChatRealtime.reset()
        // Cached documents, the consent answers' store and FileProvider's folders are kept for the process: they belong
        // to an earlier test's application.
        CacheStore.entries.clear()
        LeaderboardConsentHelper.prefs = null
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The chat database stays open for the same owner, with an earlier test's messages and outbox: this test opens its own.
        ChatDatabase.instance = null
        // Each user's current room is kept for the process, as an earlier test's backend answered it.
        LantaRenCache.clearAll()
        // An entered room's entry record stays for the process until a logout clears it: a later test's link to that
        // room would restore it instead of joining.
        LantaRenEntry.resetAllState()
        // The games cache keeps its answers and its requests in flight for the process, under a clock that starts again
        // in each test: a request whose answer an earlier test's main looper never ran stays in flight for good, and
        // every later call for that user waits on it.
        GamesCache(context).clear()
        for (name in listOf("accessInFlight", "catalogInFlight", "providerInFlight", "configInFlight")) {
            val inFlight = GamesCache::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableMap<*, *>
            synchronized(inFlight) { inFlight.clear() }
        }
        withTimeoutOrNull(10_000) { (context.applicationContext as App).appScope.coroutineContext.job.children.toList().joinAll() }
    }

    fun signOut() {
        UserSession2.sessionPrefs = null
    }
}
