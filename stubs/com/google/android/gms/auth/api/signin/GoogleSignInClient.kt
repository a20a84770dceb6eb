// Stand-in for Google Sign-In (play-services-auth), which no registry here serves: the client
// whose sign-in intent the app starts. No installed screen answers that intent.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient(val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    /** Nobody is signed in through the stand-in, so signing out is done at once. */
    fun signOut(): Task<Void?> = Tasks.forResult(null)
}
