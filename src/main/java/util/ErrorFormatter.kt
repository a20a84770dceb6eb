package util

/** Phone numbers as the sign-in requests take them. */
object ErrorFormatter {
    /**
     * [raw] as national digits, without separators, the country's [dial] code (given with "+" or
     * "00") or a leading trunk 0; empty when what is left is no plausible number (4 to 14 digits).
     */
    fun format(raw: String, dial: String): String {
        val text = raw.trim()
        var digits = text.filter { it.isDigit() }
        val international = text.startsWith("+") || digits.startsWith("00")
        if (digits.startsWith("00")) digits = digits.substring(2)
        if (international && dial.isNotEmpty() && digits.startsWith(dial)) digits = digits.substring(dial.length)
        digits = digits.trimStart('0')
        return if (digits.length in 4..14) digits else ""
    }
}
