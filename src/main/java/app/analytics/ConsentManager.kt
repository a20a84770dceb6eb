/*
 * Decides whether analytics data may be processed and pushes that decision to the Facebook SDK's
 * automatic event logging. setConsent stores the user's choice and then calls applyConsent, which
 * asks canProcessData. canProcessData reads the stored state through the lazily created
 * preferences and the cached region result. An explicit choice always wins; with no stored choice,
 * processing is allowed only outside the listed countries.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import com.facebook.FacebookSdk
import java.util.Locale

object ConsentManager {

    private const val KEY_STATE = "state.v1"

    /**
     * Codes are upper case, and every input is trimmed and upper-cased before lookup, so "de "
     * matches "DE".
     */
    private val euCountryCodes = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE",
        "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
        "RO", "SK", "SI", "ES", "SE",
        // EEA extras
        "IS", "LI", "NO",
        // UK / CH
        "GB", "CH"
    )

    @Volatile private var cachedRestricted: Boolean? = null
    @Volatile private var prefs: SharedPreferences? = null

    // Checks SIM, network and locale country; the result is cached for the process lifetime.
    fun isInRestrictedRegion(context: Context): Boolean {
        // Once this is set, later changes to SIM, network or locale are not seen for the rest of
        // the process.
        cachedRestricted?.let { return it }

        val telephonyManager = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val simCountry = runCatching { telephonyManager?.simCountryIso }.getOrNull()
        val netCountry = runCatching { telephonyManager?.networkCountryIso }.getOrNull()
        val locale = Locale.getDefault().country

        // Any one source naming a listed country is enough: SIM "us", network null and locale "FR"
        // give true. An empty string, such as a locale with no country, matches nothing.
        val isRestricted = sequenceOf(simCountry, netCountry, locale)
            .filterNotNull()
            .map { it.trim().uppercase(Locale.ROOT) }
            .any { euCountryCodes.contains(it) }

        cachedRestricted = isRestricted
        return isRestricted
    }

    fun getPrefs(context: Context): SharedPreferences {
        prefs?.let { return it }
        // The check is repeated under the object lock so that only one SharedPreferences instance
        // is stored, and the volatile field makes it visible to other threads.
        synchronized(this) {
            prefs?.let { return it }
            val appCtx = context.applicationContext
            prefs = appCtx.getSharedPreferences("meta_tracking_consent", Context.MODE_PRIVATE)
            return prefs!!
        }
    }

    fun setConsent(context: Context, granted: Boolean) {
        getPrefs(context).edit().putString(KEY_STATE, if (granted) "GRANTED" else "DENIED").apply()
        applyConsent(context)
    }

    fun getConsentState(context: Context): ConsentState {
        // A missing entry, or any value other than the two written by setConsent, reads as
        // UNKNOWN.
        return when (getPrefs(context).getString(KEY_STATE, null)) {
            "GRANTED" -> ConsentState.GRANTED
            "DENIED"  -> ConsentState.DENIED
            else      -> ConsentState.UNKNOWN
        }
    }

    fun canProcessData(context: Context): Boolean {
        val state = getConsentState(context)
        val restricted = isInRestrictedRegion(context)
        return when (state) {
            ConsentState.GRANTED -> true
            ConsentState.DENIED  -> false
            ConsentState.UNKNOWN -> !restricted
        }
    }

    fun applyConsent(context: Context) {
        val allowed = canProcessData(context)
        // Any exception from the SDK call is discarded, so applying consent never throws from
        // here.
        runCatching { FacebookSdk.setAutoLogAppEventsEnabled(allowed) }
    }
}
