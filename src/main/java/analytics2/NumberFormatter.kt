package analytics2

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * The grouped number format of the gift and balance labels ("#,###" with '.' grouping): the gift
 * grid's prices (GiftAdapter), the gift amounts menu (SendGiftClickListener) and the balance of
 * ValnoToSendDialog (MessageRefreshAction).
 */
object NumberFormatter {
    /** Sets [separator] as the grouping separator of [symbols], then builds [pattern] with [formatSymbols]. */
    fun createDecimalFormat(
        symbols: DecimalFormatSymbols,
        separator: Char,
        pattern: String,
        formatSymbols: DecimalFormatSymbols,
    ): DecimalFormat {
        symbols.groupingSeparator = separator
        return DecimalFormat(pattern, formatSymbols)
    }

    fun format(value: Int, format: DecimalFormat): String = format.format(value.toLong())
}
