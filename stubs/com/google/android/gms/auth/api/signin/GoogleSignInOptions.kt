// Stand-in for Google Sign-In (play-services-auth), which no registry here serves: the options
// the app builds for a sign-in client. Nobody is signed in through it.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(val requestsEmail: Boolean, val serverClientId: String?) {

    class Builder(options: GoogleSignInOptions) {
        private var email = options.requestsEmail
        private var clientId = options.serverClientId

        fun requestEmail(): Builder = apply { email = true }

        fun requestIdToken(serverClientId: String): Builder = apply { clientId = serverClientId }

        fun build(): GoogleSignInOptions = GoogleSignInOptions(email, clientId)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false, null)
    }
}
