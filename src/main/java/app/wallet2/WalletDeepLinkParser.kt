/*
 * Formats diamond amounts and maps wallet deep links to navigation destinations. parseDeepLink
 * checks the prefix, strips the query and fragment, and then matches the lowercased path segments.
 */
package app.wallet2

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private const val WALLET_DEEP_LINK_PREFIX = "sampleapp://wallet"

/**
 * Groups thousands with '.' by the "#,###" pattern, for example 1234567 becomes "1.234.567".
 */
fun formatAmount(value: Int): String {
    val symbols = DecimalFormatSymbols(Locale.US)
    symbols.groupingSeparator = '.'
    return DecimalFormat("#,###", symbols).format(value)
}

fun parseDeepLink(raw: String?): Destination? {
    val value = raw?.trim().orEmpty()
    // Null or blank input becomes empty and fails this case-insensitive prefix check, so the
    // result is null.
    if (!value.lowercase(Locale.US).startsWith(WALLET_DEEP_LINK_PREFIX)) {
        return null
    }
    val path = value.substring(WALLET_DEEP_LINK_PREFIX.length)
        .substringBefore('?')
        .substringBefore('#')
    if (path.isNotEmpty() && !path.startsWith("/")) {
        return null
    }
    val normalizedSegments = path
        .split('/')
        .filter { it.isNotEmpty() }
        .map { it.lowercase(Locale.US) }
    return when {
        normalizedSegments == listOf("withdraw") -> WithdrawDestination.INSTANCE
        normalizedSegments.firstOrNull() == "withdrawals" && normalizedSegments.size == 1 ->
            WithdrawalsDestination.INSTANCE
        normalizedSegments.firstOrNull() == "withdrawals" && normalizedSegments.size == 2 -> {
            // An id that is not a number or is not positive, such as withdrawals/0 or
            // withdrawals/abc, falls back to the withdrawals list.
            val id = normalizedSegments[1].toIntOrNull()?.takeIf { it > 0 } ?: return WithdrawalsDestination.INSTANCE
            WithdrawalDestination(id)
        }
        else -> WalletDestination.INSTANCE
    }
}
