package app.text

import java.security.MessageDigest

/**
 * The cache key of a url or file path: the MD5 of the text in lowercase hex, the form the SVGA
 * parser keys its cache by, so equal texts share one entry.
 */
fun String.normalizeKey(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it.toInt() and 0xFF) }
