package app.mirolix

import java.util.Locale

/** Formats the join panel's texts (AgencyCardBinder): an example agent code and a step's number. */
object CreateAccountContinuation {
    /** The code kept as one left-to-right run, so it reads the same inside right-to-left text. */
    @JvmStatic
    fun formatCode(code: String): String = "\u2066$code\u2069"

    /** The step's number in the device's digits. */
    @JvmStatic
    fun formatIndex(index: Int): String = String.format(Locale.getDefault(), "%d", index)
}
