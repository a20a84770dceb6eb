/*
 * Sets up the shared ApiClient at startup: it stores the application context, runs its init steps
 * in a fixed order and then reads the notifications API.
 */
package app.startup

import com.solvifen.app.App
import kotlinx.coroutines.coroutineScope
import app.network.ApiClient

/**
 * Network initialization, ignoring any failure.
 */
class NetworkInitTask(private val app: App) {

    suspend fun run(): Unit = coroutineScope {
        // One runCatching wraps every step, so the first step that throws skips all the steps
        // after it.
        runCatching {
            // Trigger ApiClient initialization
            val context = app.applicationContext
            ApiClient.appContext = context.applicationContext
            ApiClient.initHttpClient()
            ApiClient.initRetrofit()
            ApiClient.initServices()
            ApiClient.initAuthApi()
            ApiClient.initUploadApi()

            // Pre-warm SystemNotificationsApi
            ApiClient.systemNotificationsApi
        }
    }
}
