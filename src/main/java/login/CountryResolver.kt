/*
 * Builds dialing-country records from libphonenumber metadata for the login screens. One
 * PhoneNumberUtil is created lazily and shared: detectDefaultCountry and getCountries both get it
 * through getMetadata, then turn region codes into CountryInfo via resolveCountry. The default
 * region comes from the SIM, then the network, then the device locale, and finally "SA". The full
 * list is cached together with the Locale it was built under, because display names depend on that
 * locale.
 */
package login

import android.content.Context
import android.telephony.TelephonyManager
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale

object CountryResolver {
    @Volatile
    private var phoneMetadata: PhoneNumberUtil? = null
    @Volatile
    private var cachedCountries: Pair<Locale, List<CountryInfo>>? = null

    fun getMetadata(context: Context): PhoneNumberUtil {
        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the second check inside synchronized stops two threads from each creating one.
        return phoneMetadata ?: synchronized(this) {
            phoneMetadata ?: PhoneNumberUtil.createInstance(context.applicationContext).also {
                phoneMetadata = it
            }
        }
    }

    fun detectDefaultCountry(context: Context): CountryInfo {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        
        // Use SIM or network country as primary signal, ignoring blank values
        val detectedRegion = telephonyManager?.simCountryIso?.takeIf { it.isNotBlank() }
            ?: telephonyManager?.networkCountryIso?.takeIf { it.isNotBlank() }
        
        val fallbackRegion = Locale.getDefault().country.takeIf { it.isNotBlank() } ?: "SA"
        val regionCode = (detectedRegion ?: fallbackRegion).uppercase(Locale.US)
        
        val metadata = getMetadata(context)

        // If the detected region is unsupported, "SA" is tried instead; checkNotNull throws
        // IllegalStateException if that also resolves to null.
        return resolveCountry(metadata, regionCode) 
            ?: checkNotNull(resolveCountry(metadata, "SA"))
    }

    fun resolveCountry(metadata: PhoneNumberUtil, regionCode: String): CountryInfo? {
        if (!metadata.supportedRegions.contains(regionCode)) return null
        val countryCode = metadata.getCountryCodeForRegion(regionCode)
        if (countryCode == 0) return null

        // A region-only locale, so displayCountry names the country in the current default locale,
        // which is why getCountries keys its cache on that locale.
        val locale = Locale.Builder().setLanguage("").setRegion(regionCode).build()
        val dialCode = "+$countryCode"
        val displayName = locale.displayCountry

        val flagEmoji = if (regionCode.length == 2) {
            // Shifts 'A'..'Z' onto the regional indicator letters starting at U+1F1E6: for "US",
            // 'U' (85) becomes U+1F1FA and 'S' (83) becomes U+1F1F8, which render together as a
            // flag.
            val codeXOffset = 0x1F1E6 - 'A'.code
            String(Character.toChars(regionCode[0].code + codeXOffset)) +
                String(Character.toChars(regionCode[1].code + codeXOffset))
        } else {
            "🌐"
        }

        return CountryInfo(regionCode, dialCode, displayName, flagEmoji)
    }

    /**
     * Returns a sorted list of all countries supported by libphonenumber.
     */
    fun getCountries(context: Context): List<CountryInfo> {
        val currentLocale = Locale.getDefault()
        val currentCached = cachedCountries
        // A cache hit needs the same default Locale; after a language change the list is rebuilt
        // so names and sort order match it. Concurrent callers may each build a list, and the last
        // write is kept.
        if (currentCached != null && currentCached.first == currentLocale) {
            return currentCached.second
        }
        
        val metadata = getMetadata(context)
        val countries = metadata.supportedRegions
            .mapNotNull { region -> resolveCountry(metadata, region) }
            .sortedBy { it.name }
            
        cachedCountries = currentLocale to countries
        return countries
    }
}
