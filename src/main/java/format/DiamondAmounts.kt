package format

import app.wallet2.formatAmount

/** Diamond amounts of the lucky-bag send sheet's amount chips. */
object DiamondAmounts {

    /**
     * Grouped with '.' whatever the device locale, as the lucky-bag panel shows its amounts:
     * 1234567 gives "1.234.567".
     */
    fun format(amount: Int): String = formatAmount(amount)

    /** The chip's content description: the plain number, which a screen reader reads as one. */
    fun describe(amount: Int): String = amount.toString()
}
