/*
 * Loads the auth config through the auth API, without switching dispatcher.
 */
package app.settings.ui

import app.network.ApiClient

class SessionStatusFetcher {
    suspend fun fetch() = ApiClient.authApi().getAuthConfig()
}
