// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the token of a
// Facebook login, which the app hands to its backend, with the fields the SDK's token cache stores.
package com.facebook

import java.util.Date

class AccessToken @JvmOverloads constructor(
    val token: String,
    val applicationId: String? = null,
    val userId: String? = null,
    val permissions: Collection<String?> = emptyList(),
    val declinedPermissions: Collection<String?> = emptyList(),
    val expiredPermissions: Collection<String?> = emptyList(),
    val source: AccessTokenSource? = null,
    /** A token given without an expiry does not expire, as the SDK's default. */
    val expires: Date = Date(Long.MAX_VALUE),
    val lastRefresh: Date = Date(),
    val dataAccessExpirationTime: Date = Date(0L),
    val graphDomain: String? = null,
) {
    companion object {
        /** The token of the current login, as the token manager holds it; null when nobody is signed in. */
        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = AccessTokenManager.getInstance().currentAccessToken

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            AccessTokenManager.getInstance().currentAccessToken = accessToken
        }
    }
}
