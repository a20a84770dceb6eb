package format

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Diamond amounts of the lucky-bag send sheet's amount chips. */
object DiamondAmounts {

    /**
     * Grouped with '.' whatever the device locale, as the lucky-bag panel shows its amounts:
     * 1234567 gives "1.234.567".
     */
    fun format(amount: Int): String {
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.groupingSeparator = '.'
        return DecimalFormat("#,###", symbols).format(amount)
    }

    /** The chip's content description: the plain number, which a screen reader reads as one. */
    fun describe(amount: Int): String = amount.toString()
}
