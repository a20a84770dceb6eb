// Stand-in for Google Sign-In (play-services-auth), which no registry here serves: a signed-in
// Google account. The stand-in never produces one.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount(val idToken: String?, val email: String?, val displayName: String?)
