// Stand-in for Facebook Login's (facebook-login, not served) choice of how a login is shown: the one
// value the app asks for.
package com.facebook.login

enum class LoginBehavior {
    WEB_ONLY,
}
