package app.country

import android.content.Context
import app.locale.LocaleUtil
import com.solvifen.app.core.network.model.WithdrawCountryDto
import java.util.Locale

/** The country's name in the app's language (Arabic or English), else the server's name. */
fun countryName(context: Context, country: WithdrawCountryDto): String {
    val localized = if (LocaleUtil.isArabic(context)) country.nameAr else country.nameEn
    return localized?.trim().orEmpty().ifBlank { country.countryName.trim() }
}

/** A two-letter code as its flag and the code ("NG" gives the Nigerian flag and "NG"); else the code. */
fun countryCodeLabel(code: String): String {
    val upper = code.trim().uppercase(Locale.US)
    if (upper.length != 2 || !upper.all { it in 'A'..'Z' }) return upper
    val flag = upper.map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("")
    return "$flag $upper"
}
