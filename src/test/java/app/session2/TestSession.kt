package app.session2

import android.content.Context
import androidx.lifecycle.ViewModelProvider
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

    /** Waits for the app's start tasks, which open the session store on a worker thread, so none races the test's own. */
    fun awaitAppStart(context: Context) = runBlocking {
        withTimeoutOrNull(10_000) { (context.applicationContext as App).appScope.coroutineContext.job.children.toList().joinAll() }
    }

    fun signOut() {
        UserSession2.sessionPrefs = null
    }
}
