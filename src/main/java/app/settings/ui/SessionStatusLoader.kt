/*
 * Same auth config call, wrapped in IO by GoogleSignInTask.
 */
package app.settings.ui

import app.network.ApiClient

class SessionStatusLoader {
    suspend fun load() = ApiClient.authApi().getAuthConfig()
}
