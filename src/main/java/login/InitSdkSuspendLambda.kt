package login

import com.solvifen.app.feature.auth.PhonePasswordLoginActivity

/**
 * Loads the phone number metadata with the application context, off the main thread, before the
 * number is checked.
 */
internal suspend fun PhonePasswordLoginActivity.initSdk(): Unit {
    CountryResolver.getMetadata(applicationContext)
}
