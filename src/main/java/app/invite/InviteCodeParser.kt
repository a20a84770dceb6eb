/*
 * Extracts a numeric invite code from an &-separated query string; the first "invite_code" or
 * "code" value whose decoded digits number 3 to 12 is returned.
 */
package app.invite

import java.net.URLDecoder

object InviteCodeParser {
    @JvmStatic
    fun parseInviteCode(str: String): String? {
        if (str.isBlank()) return null
        val tokens = str.split('&')
        for (token in tokens) {
            val eqIndex = token.indexOf('=')
            // eqIndex > 0 skips tokens without '=' and those with an empty key, such as "=5".
            if (eqIndex > 0) {
                val key = token.substring(0, eqIndex)
                if (key == "invite_code" || key == "code") {
                    val valueStr = token.substring(eqIndex + 1)
                    // Fall back to the raw value when it cannot be URL-decoded
                    val decoded = try {
                        URLDecoder.decode(valueStr, "UTF-8")
                    } catch (e: Throwable) {
                        null
                    } ?: valueStr
                    // Non-digits are dropped, so "AB-12 34" becomes "1234".
                    val digits = StringBuilder()
                    for (char in decoded) {
                        if (char.isDigit()) digits.append(char)
                    }
                    // Longer digit runs are cut to their first 12; fewer than 3 digits, as in
                    // "code=12", moves on to the next token.
                    val inviteCode = digits.toString().take(12)
                    if (inviteCode.length in 3..12) {
                        return inviteCode
                    }
                }
            }
        }
        return null
    }
}
