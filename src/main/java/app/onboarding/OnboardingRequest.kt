package app.onboarding

import android.content.Context
import android.content.res.Resources
import android.telephony.TelephonyManager
import androidx.appcompat.app.AppCompatDelegate
import com.solvifen.app.core.network.model.CountryListResponseDto
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import java.util.Locale

/**
 * Fetches onboarding data (countries + regions) from the backend.
 */
suspend fun CompleteProfileActivity.requestOnboarding(userId: Int): CountryListResponseDto {
    // Accept-language: the system locales in preference order, then the app's own locale
    val systemLocales = Resources.getSystem().configuration.locales
    val systemTags = (0 until systemLocales.size()).map { systemLocales.get(it).toLanguageTag() }
    val appTag = AppCompatDelegate.getApplicationLocales().toLanguageTags().ifBlank {
        (resources.configuration.locales.get(0) ?: Locale.getDefault()).toLanguageTag()
    }
    // System tags come first, app tag last; duplicates and blanks are removed, e.g. "en-US,fr-FR"
    // plus "en-US" gives "en-US,fr-FR".
    val localeHeader = (systemTags + appTag).filter { it.isNotBlank() }.distinct().joinToString(",")

    // Country hints: SIM country and the primary system locale's country, as two-letter codes
    val telephony = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    // Reading the SIM country can throw; any failure or a code not exactly two letters becomes
    // null.
    val deviceCountry = telephony?.let { runCatching { it.simCountryIso }.getOrNull() }
        ?.trim()?.uppercase(Locale.US)?.takeIf { it.length == 2 }
    val primaryLocales = Resources.getSystem().configuration.locales
    // An empty locale list yields "", which the two-letter check turns into null.
    val localeCountry = if (primaryLocales.isEmpty()) "" else primaryLocales.get(0).country
    val deviceRegion = localeCountry.trim().uppercase(Locale.US).takeIf { it.length == 2 }

    return profileApi.getCountries("onboarding", userId, localeHeader, deviceCountry, deviceRegion)
}
