package login

import com.solvifen.app.feature.auth.PhonePasswordLoginActivity

/**
 * Initializes reflection helpers with the application context.
 */
private suspend fun PhonePasswordLoginActivity.initSdk(): Unit {
    ReflectUtils.initialize(applicationContext)
}
