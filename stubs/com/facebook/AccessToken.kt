// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the token of a
// Facebook login, which the app hands to its backend.
package com.facebook

class AccessToken(val token: String)
