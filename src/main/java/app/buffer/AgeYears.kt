package app.buffer

import java.util.Calendar
import java.util.Locale

/**
 * Whole years from a birthday written "yyyy-MM-dd" (a longer value such as "yyyy-MM-dd HH:mm:ss"
 * is read by its first ten characters) up to today. Null when the birthday is missing, does not
 * parse, or lies in the future.
 */
fun String?.toAgeYears(): Int? {
    val parts = this?.trim()?.take(10)?.split('-') ?: return null
    if (parts.size != 3) return null
    val year = parts[0].toIntOrNull() ?: return null
    val month = parts[1].toIntOrNull() ?: return null
    val day = parts[2].toIntOrNull() ?: return null
    if (month !in 1..12 || day !in 1..31) return null
    val today = Calendar.getInstance(Locale.US)
    val thisMonth = today.get(Calendar.MONTH) + 1
    val thisDay = today.get(Calendar.DAY_OF_MONTH)
    var age = today.get(Calendar.YEAR) - year
    // One year less until this year's birthday has come.
    if (thisMonth < month || (thisMonth == month && thisDay < day)) age--
    return if (age < 0) null else age
}
