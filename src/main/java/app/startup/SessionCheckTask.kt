package app.startup

import account.GuestMode
import clock.AppClock
import com.solvifen.app.App
import app.bootstrap.ChatDatabaseProvider
import kotlinx.coroutines.coroutineScope
import onboarding.Onboarding
import app.session2.UserSession2 as UserSession

/**
 * Session and database warmup; logged-in users get their session and chat database loaded,
 * everyone else goes through the guest setup.
 */
class SessionCheckTask(private val app: App) {

    suspend fun run(): Unit = coroutineScope {
        // Pre-warm session prefs
        runCatching {
            val context = app.applicationContext
            if (!UserSession.loaded) {
                UserSession.isLoggedIn(context.applicationContext)
            }
        }

        // Compared with true because isLoggedIn may return null, which is treated as logged out.
        if (UserSession.isLoggedIn(app.applicationContext) == true) {
            // Load the current user if it is not loaded yet
            runCatching {
                val context = app.applicationContext
                if (UserSession.currentUser == null) {
                    runCatching {
                        // A failure to load the user is swallowed, so currentUser may still be
                        // null after this task.
                        UserSession.loadCurrentUser(context.applicationContext)
                    }
                }
            }

            // Initialize database in background
            runCatching {
                // Opens the signed-in user's chat database, which the provider keeps as the
                // ChatDatabase singleton
                ChatDatabaseProvider.getDatabase(app.applicationContext)
            }
        } else {
            runCatching {
                // All three guest steps share one runCatching, so if one throws, the steps after
                // it are skipped.
                GuestMode.enter()
                // Reading the property runs the class initializer
                AppClock.startDate
                Onboarding.prepare()
            }
        }
    }
}
