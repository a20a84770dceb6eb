/*
 * Warms up stores that later code reads, with each step in its own runCatching so that one failure
 * does not stop the rest. It reads several SharedPreferences files in full and loads the session
 * and the cached legal links if they are not loaded yet. On the first run it also asks the install
 * referrer service for install data and saves it. The steps run in order on the calling coroutine,
 * and only the referrer result arrives later through a callback.
 */
package app.startup

import android.content.Context
import com.solvifen.app.App
import kotlinx.coroutines.coroutineScope
import app.legal.LegalLinks
import app.locale.LocaleUtil
import app.session2.BalanceManager
import app.session2.UserSession2 as UserSession

/**
 * Warms up stores and caches that are used later, ignoring any failure.
 */
class PendingStartupTask(private val app: App) {

    suspend fun run(): Unit = coroutineScope {
        // Pre-warm LocaleUtil
        runCatching {
            LocaleUtil.loadStoredLanguage(app.applicationContext)
        }

        // Pre-warm PendingNavigationStore
        runCatching {
            // Reading all blocks until the preferences file has been read from disk, and the
            // returned map is discarded.
            app.applicationContext.applicationContext.getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE).all
        }

        // Pre-warm BalanceManager
        runCatching {
            // Referencing the object runs its initializer
            BalanceManager
            app.applicationContext.applicationContext.getSharedPreferences("current_user_balance_store", Context.MODE_PRIVATE).all
        }

        // Pre-warm LantaRenEffectsRepository
        runCatching {
            app.applicationContext.applicationContext.getSharedPreferences("voice_room_effects_prefs", Context.MODE_PRIVATE).all
        }

        // Pre-warm UserSession login state
        runCatching {
            val context = app.applicationContext
            // The loaded flag skips the read once the session has already been loaded.
            if (!UserSession.loaded) {
                UserSession.isLoggedIn(context.applicationContext)
            }
        }

        // Load the cached LegalLinks once
        runCatching {
            val context = app.applicationContext
            if (!LegalLinks.loaded) {
                synchronized(LegalLinks.lock) {
                    // Checked again inside the lock so that two callers cannot both load, while
                    // the outer check avoids taking the lock once loading is done.
                    if (!LegalLinks.loaded) {
                        val cached = LegalLinks.loadCachedLinks(context.applicationContext)
                        if (cached != null) {
                            LegalLinks.cachedLinks = cached
                        }
                        // Set even when nothing is cached, so a missing cache is not retried.
                        LegalLinks.loaded = true
                    }
                }
            }
        }

        // Pre-warm InstallReferrer
        runCatching {
            val context = app.applicationContext.applicationContext
            val prefs = context.getSharedPreferences("install_referrer", Context.MODE_PRIVATE)
            // Once checked is stored, later starts skip the query; a disconnect stores nothing, so
            // the next start queries again.
            if (!prefs.getBoolean("checked", false)) {
                // startConnection returns at once, and the listener is called later with the setup
                // result.
                val referrerClient = com.android.installreferrer.api.InstallReferrerClient.newBuilder(context).build()
                referrerClient.startConnection(object : com.android.installreferrer.api.InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        if (responseCode == com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.OK) {
                            runCatching {
                                val response = referrerClient.installReferrer
                                prefs.edit()
                                    .putString("referrer", response.installReferrer)
                                    .putLong("install_time", response.installBeginTimestampSeconds)
                                    .putLong("click_time", response.referrerClickTimestampSeconds)
                                    .putBoolean("is_instant_experience_launched", response.googlePlayInstantParam)
                                    .putBoolean("is_click_through", response.installVersion != null)
                                    .putString("install_version", response.installVersion)
                                    .putString("referrer_uri", response.installReferrer)
                                    .putBoolean("checked", true)
                                    .apply()
                                // The connection is ended only after the data is saved; if a read
                                // throws, the failure branch still marks the check done and ends
                                // the connection.
                                referrerClient.endConnection()
                            }.onFailure {
                                runCatching {
                                    prefs.edit().putBoolean("checked", true).apply()
                                    referrerClient.endConnection()
                                }
                            }
                        } else {
                            // A non-OK response is also marked checked, so it is not asked for
                            // again.
                            runCatching {
                                prefs.edit().putBoolean("checked", true).apply()
                                referrerClient.endConnection()
                            }
                        }
                    }

                    override fun onInstallReferrerServiceDisconnected() {}
                })
            }
        }
    }
}
