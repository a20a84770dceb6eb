/*
 * Requests country metadata from CountryResolver using the activity's application context.
 */
package login

import com.solvifen.app.feature.auth.PhoneLoginActivity

suspend fun initPhoneLogin(activity: PhoneLoginActivity) {
    val context = activity.applicationContext
    CountryResolver.getMetadata(context)
}
