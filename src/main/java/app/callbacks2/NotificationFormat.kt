package app.callbacks2

import app.shake.Analytics
import app.voice2.LazyValueSupplier
import com.squareup.moshi.Moshi
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

val moshi: Lazy<Moshi> = lazy { LazyValueSupplier(17)() as Moshi }

fun getLong(map: Map<String, *>, str: String): Long {
    return coerceLong(map, str)
}

fun getMap(map: Map<String, *>, str: String): Map<*, *>? {
    val obj = map[str]
    if (obj is Map<*, *>) {
        return obj as Map<*, *>
    }
    return null
}

fun getString(map: Map<String, *>, str: String): String {
    val obj = map[str]
    // A missing key and an explicit null both give an empty string.
    if (obj == null) {
        return ""
    }
    if (obj is String) {
        return obj
    }
    if (obj is Double) {
        // Whole doubles, as JSON numbers are parsed, print without ".0", e.g. 42.0 gives "42" and
        // 4.5 stays "4.5".
        if ((obj as Number).toDouble() % 1.0 == 0.0) {
            return java.lang.Long.toString((obj as Number).toLong())
        }
        return java.lang.Double.toString((obj as Number).toDouble())
    }
    return obj!!.toString()
}

fun <T : Any> parseJsonValue(cls: Class<T>, o: Any?): T? {
    return try {
        // Any failure, including a bad adapter lookup or mismatched input, returns null instead of
        // throwing.
        val adapter = moshi.value.adapter<T>(cls)
        adapter.fromJsonValue(o)
    } catch (e: Throwable) {
        null
    }
}

// Finds the first standalone run of 4 to 8 digits
fun extractCode(str: String): String {
    // The lookarounds stop the code being cut from a longer number, so "123456789" gives no match.
    val matcher = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)").matcher(str)
    val matchResult = Analytics.findMatch(matcher, 0, str)
    var groupValue: String? = null
    if (matchResult != null) {
        groupValue = matchResult.value
    }
    // No match gives an empty string rather than null.
    return groupValue ?: ""
}

fun familyRequestsDeepLink(j: Long): String {
    return "sampleapp://family/" + j + "/requests"
}

fun formatCents(j: Long): String {
    // Fixed US format: 123456 cents gives "1,234.56", and 5 gives "0.05".
    val instance = NumberFormat.getNumberInstance(Locale.US)
    instance.minimumFractionDigits = 2
    instance.maximumFractionDigits = 2
    return instance.format(j / 100.0)
}

fun wrapBidiIsolate(str: String): String {
    // FSI and PDI marks isolate the text so its direction doesn't reorder the text around it.
    return "\u2068" + str + "\u2069"
}

// Accepts numbers and numeric strings; anything else yields 0
fun coerceLong(map: Map<String, *>, str: String): Long {
    val obj = map[str]
    if (obj is Number) {
        return (obj as Number).toLong()
    }
    if (obj is String) {
        // Whole-number strings parse exactly first; "12.9" falls through to the double path and
        // truncates to 12.
        val parsedLong = obj.trim().toLongOrNull()
        if (parsedLong != null) {
            return parsedLong
        }
        val parsedDouble = obj.trim().toDoubleOrNull()
        val truncated: Long? = if (parsedDouble != null) parsedDouble.toLong() else null
        if (truncated != null) {
            return truncated
        }
    }
    return 0L
}

fun formatInteger(j: Long): String {
    // US grouping regardless of device locale, e.g. 1234567 gives "1,234,567".
    val integerFormat = NumberFormat.getIntegerInstance(Locale.US)
    return integerFormat.format(j)
}
