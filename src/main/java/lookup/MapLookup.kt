package lookup

import android.content.Context
import app.locale.LocaleUtil
import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto
import java.util.Locale

/**
 * Name tables of the withdraw lookups, keyed as `WithdrawLabels` reads them (code trimmed and
 * upper-cased with Locale.US): the withdraw sheet and the withdrawal history build them from the
 * loaded countries and methods.
 */

/** Each country's name in the app's language (Arabic or English), else the server's name. */
fun buildCountryNames(context: Context, countries: List<WithdrawCountryDto>): Map<String, String> {
    val arabic = LocaleUtil.isArabic(context)
    return countries.associate { country ->
        val localized = if (arabic) country.nameAr else country.nameEn
        codeKey(country.countryCode) to (localized?.trim().orEmpty().ifBlank { country.countryName.trim() })
    }
}

/** Each method's display name. */
fun buildMethodNames(methods: List<WithdrawMethodDto>): Map<String, String> =
    methods.associate { codeKey(it.methodCode) to it.displayName.trim() }

private fun codeKey(code: String): String = code.trim().uppercase(Locale.US)
