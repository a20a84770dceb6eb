/*
 * A country record with English and Arabic names, region group, ISO code and dial code. It gives a
 * display name for the app's language and a flag emoji built from the ISO code, or from the dial
 * code when the ISO code is unusable.
 */
package app.country

import android.content.Context
import app.locale.LocaleUtil
import login.CountryResolver
import java.util.Locale

data class GatewayCountryModel(
    val id: Int,
    val nameEn: String,
    val nameAr: String,
    val regionGroupId: Int,
    val iso2: String,
    val areaCode: String
) {
    /**
     * In Arabic the order is: Arabic name, platform name for the ISO region, English name. For
     * other languages the two stored names swap places. For example, with an Arabic locale, a
     * blank nameAr and iso2 " eg " becomes "EG", whose platform name is used.
     */
    fun getDisplayName(context: Context): String {
        val isArabic = LocaleUtil.isArabic(context)
        
        val upperIso = iso2.trim().uppercase(Locale.US)
        val isoName = if (upperIso.length == 2) {
            val displayLocale = LocaleUtil.getAppLocale(context)
            // Locale.Builder throws on a region that is not two letters or three digits, such as
            // "1A", and that case yields an empty name.
            runCatching {
                Locale.Builder().setLanguage("").setRegion(upperIso).build()
                    .getDisplayCountry(displayLocale).trim()
            }.getOrDefault("")
        } else ""

        return if (isArabic) {
            nameAr.takeIf { !it.isBlank() }
                ?: isoName.takeIf { !it.isBlank() }
                ?: nameEn.takeIf { !it.isBlank() }
                ?: nameAr
        } else {
            nameEn.takeIf { !it.isBlank() }
                ?: isoName.takeIf { !it.isBlank() }
                ?: nameAr.takeIf { !it.isBlank() }
                ?: nameEn
        }
    }

    fun getFlag(context: Context): String {
        val normalizedIso = iso2.trim().uppercase(Locale.US)
        if (normalizedIso.length == 2) return isoToFlag(normalizedIso)

        // Every non-digit is dropped, so "+971" becomes 971 and "+1-242" becomes 1242.
        val dialCode = areaCode.trim().removePrefix("+")
            .filter { it.isDigit() }
            .toIntOrNull()
        if (dialCode != null && dialCode > 0) {
            // Only the first region listed for the dial code is used.
            val regions = CountryResolver.getMetadata(context).getRegionCodesForCountryCode(dialCode)
                .takeIf { it.isNotEmpty() }
            // With no known region an empty code is used, which falls through to the globe.
            val isoForDial = (if (regions == null) "" else regions[0])
                ?.uppercase(Locale.US)
                ?: ""
            if (isoForDial.length == 2) return isoToFlag(isoForDial)
        }

        return "\uD83C\uDF10"
    }

    companion object {
        fun isoToFlag(iso: String): String {
            if (iso.length != 2) return "\uD83C\uDF10"
            // Regional indicator letters start at U+1F1E6 for 'A', so "FR" gives U+1F1EB and
            // U+1F1F7, which render as the flag pair.
            val first = 0x1F1E6 + (iso.codePointAt(0) - 'A'.code)
            val second = 0x1F1E6 + (iso.codePointAt(1) - 'A'.code)
            return String(Character.toChars(first)) + String(Character.toChars(second))
        }
    }
}
