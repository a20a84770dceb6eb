// Stand-in for Google Sign-In (play-services-auth), which no registry here serves: the client
// whose sign-in intent the app starts. No installed screen answers that intent.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient(val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}
