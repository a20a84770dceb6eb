package app.url

import section.Keyed

/**
 * Keyed wrapper of string URL
 */
public data class Url(val url: String): Keyed, ImageSource {
    /**
     * The "url:" prefix keeps URL keys apart from keys of other Keyed types.
     */
    override fun getKey(): String = "url:$url"
}
