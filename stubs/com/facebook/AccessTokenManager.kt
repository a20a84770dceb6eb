// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the holder of the
// current Facebook login token, kept in memory for the process.
package com.facebook

class AccessTokenManager private constructor() {
    @Volatile
    var currentAccessToken: AccessToken? = null

    companion object {
        private val instance = AccessTokenManager()

        @JvmStatic
        fun getInstance(): AccessTokenManager = instance
    }
}
