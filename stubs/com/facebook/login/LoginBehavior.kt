// Stand-in for Facebook Login's (facebook-login, not served) choice of how a login is shown; the
// constants the SDK declares, in its order.
package com.facebook.login

enum class LoginBehavior {
    NATIVE_WITH_FALLBACK,
    NATIVE_ONLY,
    KATANA_ONLY,
    WEB_ONLY,
    DIALOG_ONLY,
    DEVICE_AUTH,
}
