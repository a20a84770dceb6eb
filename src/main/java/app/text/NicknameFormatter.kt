/*
 * Turns an encoded nickname back into readable text through one fixed chain of decoders in
 * decodeText. The chain runs optional Base64, HTML entities, emoji markers, percent-encoding, and
 * then backslash and bare Unicode or hex escapes. Each stage is a regex replace, or a guarded
 * library call, that keeps the matched text when its conversion fails. Later stages work on the
 * output of earlier ones, so reordering them changes results. The object holds only immutable
 * patterns and a lookup table, so calls share no mutable state.
 */
package app.text

import android.text.Html
import android.util.Base64
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

internal object NicknameFormatter {
    private val emojiPattern: Regex = Regex("\\[\\[\\s*EMOJI\\s*:\\s*([^]]+)]]", RegexOption.IGNORE_CASE)
    /**
     * Unlike emojiPattern, this one also accepts a "]" after EMOJI ("[[EMOJI]:x]]"), and its body
     * is matched lazily up to the first "]]".
     */
    private val emojiAltPattern: Regex = Regex("\\[\\[\\s*EMOJI\\s*]?\\s*:\\s*(.*?)]]", RegexOption.IGNORE_CASE)
    /**
     * Two or more comma-separated one- or two-digit hex bytes, matched against the whole body.
     */
    private val emojiBytesPattern: Regex = Regex("[0-9a-fA-F]{1,2}(?:\\s*,\\s*[0-9a-fA-F]{1,2})+")
    /**
     * Only runs of at least two %XX triplets match, so a lone "%20" stays as written while
     * "%C3%A9" becomes "é".
     */
    private val percentEncodingPattern: Regex = Regex("(?:%[0-9a-fA-F]{2}){2,}")
    private val unicodeBracePattern: Regex = Regex("\\\\u\\{([0-9a-fA-F]{1,8})\\}")
    private val unicodeLongPattern: Regex = Regex("\\\\U([0-9a-fA-F]{8})")
    private val unicodeShortPattern: Regex = Regex("\\\\u([dD][89abAB][0-9a-fA-F]{2}\\\\u[dD][c-fC-F][0-9a-fA-F]{2}|[0-9a-fA-F]{4})")
    private val hexEscapePattern: Regex = Regex("\\\\x([0-9a-fA-F]{2})")
    private val bareUnicodePattern: Regex = Regex("(?<![0-9A-Za-z\\\\])u([0-9a-fA-F]{4})")
    private val htmlEntityPattern: Regex = Regex("&([A-Za-z]{2,12});")
    /**
     * Fallback for entity names still present after Html.fromHtml. Names not in the table keep
     * their original text.
     */
    val htmlEntities: Map<String, String> = mapOf(
        "amp" to "&",
        "lt" to "<",
        "gt" to ">",
        "quot" to "\"",
        "apos" to "\'",
        "nbsp" to "\u00A0",
        "copy" to "\u00A9",
        "reg" to "\u00AE",
        "trade" to "\u2122",
        "deg" to "\u00B0",
        "plusmn" to "\u00B1",
        "times" to "\u00D7",
        "divide" to "\u00F7",
        "micro" to "\u00B5",
        "Agrave" to "\u00C0",
        "Aacute" to "\u00C1",
        "Acirc" to "\u00C2",
        "Atilde" to "\u00C3",
        "Auml" to "\u00C4",
        "Aring" to "\u00C5",
        "AElig" to "\u00C6",
        "Ccedil" to "\u00C7",
        "Egrave" to "\u00C8",
        "Eacute" to "\u00C9",
        "Ecirc" to "\u00CA",
        "Euml" to "\u00CB",
        "Igrave" to "\u00CC",
        "Iacute" to "\u00CD",
        "Icirc" to "\u00CE",
        "Iuml" to "\u00CF",
        "ETH" to "\u00D0",
        "Ntilde" to "\u00D1",
        "Ograve" to "\u00D2",
        "Oacute" to "\u00D3",
        "Ocirc" to "\u00D4",
        "Otilde" to "\u00D5",
        "Ouml" to "\u00D6",
        "Oslash" to "\u00D8",
        "Ugrave" to "\u00D9",
        "Uacute" to "\u00DA",
        "Ucirc" to "\u00DB",
        "Uuml" to "\u00DC",
        "Yacute" to "\u00DD",
        "THORN" to "\u00DE",
        "szlig" to "\u00DF",
        "agrave" to "\u00E0",
        "aacute" to "\u00E1",
        "acirc" to "\u00E2",
        "atilde" to "\u00E3",
        "auml" to "\u00E4",
        "aring" to "\u00E5",
        "aelig" to "\u00E6",
        "ccedil" to "\u00E7",
        "egrave" to "\u00E8",
        "eacute" to "\u00E9",
        "ecirc" to "\u00EA",
        "euml" to "\u00EB",
        "igrave" to "\u00EC",
        "iacute" to "\u00ED",
        "icirc" to "\u00EE",
        "iuml" to "\u00EF",
        "eth" to "\u00F0",
        "ntilde" to "\u00F1",
        "ograve" to "\u00F2",
        "oacute" to "\u00F3",
        "ocirc" to "\u00F4",
        "otilde" to "\u00F5",
        "ouml" to "\u00F6",
        "oslash" to "\u00F8",
        "ugrave" to "\u00F9",
        "uacute" to "\u00FA",
        "ucirc" to "\u00FB",
        "uuml" to "\u00FC",
        "yacute" to "\u00FD",
        "thorn" to "\u00FE",
        "yuml" to "\u00FF"
    )
    /**
     * Whole-string match: Base64 alphabet with at most two trailing "=".
     */
    private val base64Pattern: Regex = Regex("^[A-Za-z0-9+/]+={0,2}$")

    @JvmStatic
    fun decodeText(input: String?): String {
        var text = input
        // Null and empty input return at once, null as "".
        if (text.isNullOrEmpty()) {
            return text ?: ""
        }
        // The extra checks keep ordinary words from being treated as Base64. "Nickname" is 8
        // letters and fits the alphabet, but it has no "+", "/" or trailing "=", so it is left
        // alone.
        val trimmed = text.trim()
        // Only take the Base64 decoding when it yields non-ASCII text
        if (trimmed.length >= 8 && trimmed.length % 4 == 0 && base64Pattern.matches(trimmed) && 
            (trimmed.contains('+') || trimmed.contains('/') || trimmed.endsWith('='))) {
            try {
                val decodedBytes = Base64.decode(trimmed, Base64.DEFAULT)
                val decodedText = String(decodedBytes, StandardCharsets.UTF_8).trim()
                // Otherwise the original, untrimmed text continues down the chain.
                if (decodedText.isNotEmpty() && decodedText.any { it.code > 127 }) {
                    text = decodedText
                }
            } catch (ignored: Exception) {
            }
        }
        if (text!!.contains("&")) {
            // Up to three passes undo nested escaping: "&amp;amp;lt;" becomes "&amp;lt;", then
            // "&lt;", then "<". A pass that changes nothing leaves the text as it is.
            repeat(3) {
                val updated = try {
                    // Html.fromHtml also parses tags, so any markup in the nickname is dropped
                    // from the result along with the entities it decodes.
                    Html.fromHtml(text, 0x0).toString()
                } catch (ignored: Exception) {
                    text
                }
                if (updated == text) {
                    // Only the current pass ends. Remaining passes rerun fromHtml on the same text
                    // and change nothing.
                    return@repeat
                }
                text = updated
            }
        }
        if (text!!.contains("&") && text.contains(";")) {
            text = htmlEntityPattern.replace(text, { matchResult: MatchResult ->
                val entity = matchResult.groupValues[1]
                // "&eacute;" becomes "é"; an unknown name such as "&foo;" stays as written.
                htmlEntities[entity] ?: matchResult.value
            })
        }
        if (text!!.contains("[[") || text.contains("[EMOJI", ignoreCase = true)) {
            // "[[EMOJI: x]]" keeps only x, with literal \n, \t, \r and \\ turned into real
            // characters. A body of two or more comma-separated hex bytes ("F0,9F,98,80") is
            // decoded as UTF-8. An empty body keeps the whole marker. The following lines drop any
            // leftover markers and stray "]]".
            text = emojiAltPattern.replace(text, { matchResult: MatchResult -> 
                val inner = matchResult.groupValues[1].trim()
                // The order matters. "\\n" is replaced before "\\\\", so a doubled backslash
                // followed by n ends up as a backslash plus a newline.
                val unescaped = inner.replace("\\n", "\n").replace("\\t", "\t").replace("\\r", "\r").replace("\\\\", "\\")
                if (emojiBytesPattern.matches(inner)) {
                    // toByte keeps the low eight bits, so "F0" gives the raw byte that the UTF-8
                    // decoder expects.
                    String(inner.split(",").map { it.trim().toInt(16).toByte() }.toByteArray(), StandardCharsets.UTF_8)
                } else if (unescaped.isNotEmpty()) unescaped else matchResult.value
            })
            text = Regex("\\[\\[\\s*EMOJI\\s*]?:", RegexOption.IGNORE_CASE).replace(text, "")
            text = Regex("\\[EMOJI]?\\s*:", RegexOption.IGNORE_CASE).replace(text, "")
            text = text.replace("]]", "")
        }
        text = emojiPattern.replace(text, { matchResult: MatchResult ->
            val bytes = matchResult.groupValues[1].trim().split(",").mapNotNull { it.trim().toIntOrNull(16) }
            try {
                String(bytes.map { it.toByte() }.toByteArray(), StandardCharsets.UTF_8)
            } catch (ex: Exception) {
                matchResult.value
            }
        })
        if (text!!.contains("%")) {
            text = percentEncodingPattern.replace(text, { matchResult: MatchResult -> 
                try {
                    // Only the matched run is decoded, so "+" elsewhere in the text is never
                    // turned into a space.
                    URLDecoder.decode(matchResult.value, "UTF-8")
                } catch (ex: Exception) {
                    matchResult.value
                }
            })
        }
        // Collapse doubled backslashes in front of escape sequences
        for (i in 0..1) {
            // Each pass takes one backslash off a run, so two passes reduce three backslashes
            // before u, U or x to one.
            text = text!!.replace("\\\\u", "\\u").replace("\\\\U", "\\U").replace("\\\\x", "\\x")
        }
        if (text!!.contains("u")) {
            text = bareUnicodePattern.replace(text, { matchResult: MatchResult -> 
                val value = matchResult.groupValues[1].toIntOrNull(16)
                // Surrogate values stay as written because one such half cannot stand alone as a
                // character.
                if (value != null && (value !in 0xD800..0xDFFF)) {
                    String(Character.toChars(value))
                } else {
                    matchResult.value
                }
            })
        }
        if (text!!.contains("\\u{")) {
            text = unicodeBracePattern.replace(text, { matchResult: MatchResult -> 
                val value = matchResult.groupValues[1].toIntOrNull(16)
                if (value != null && Character.isValidCodePoint(value)) {
                    String(Character.toChars(value))
                } else {
                    matchResult.value
                }
            })
        }
        if (text!!.contains("\\U")) {
            text = unicodeLongPattern.replace(text, { matchResult: MatchResult -> 
                val value = matchResult.groupValues[1].toIntOrNull(16)
                // Example: "\U0001F600" gives the same code point as the brace form.
                if (value != null && Character.isValidCodePoint(value)) {
                    String(Character.toChars(value))
                } else {
                    matchResult.value
                }
            })
        }
        if (text!!.contains("\\u")) {
            text = unicodeShortPattern.replace(text, { matchResult: MatchResult -> 
                val digits = matchResult.groupValues[1]
                // A high and a low surrogate escape in a row make one code point. A lone half stays
                // escaped.
                val value = if (digits.length > 4) Character.toCodePoint(digits.take(4).toInt(16).toChar(), digits.takeLast(4).toInt(16).toChar()) else digits.toIntOrNull(16)
                if (value != null && value !in 0xD800..0xDFFF) {
                    String(Character.toChars(value))
                } else {
                    matchResult.value
                }
            })
        }
        if (text!!.contains("\\x")) {
            text = hexEscapePattern.replace(text, { matchResult: MatchResult ->
                val value = matchResult.groupValues[1].toIntOrNull(16)
                if (value != null) {
                    // Each escape is decoded by itself as a one-byte UTF-8 sequence: "\x41"
                    // becomes "A".
                    String(byteArrayOf(value.toByte()), StandardCharsets.UTF_8)
                } else {
                    matchResult.value
                }
            })
        }
        return text ?: ""
    }
}
