package login

/**
 * Built by CountryResolver.resolveCountry, so dialCode always starts with a plus sign.
 */
data class CountryInfo(
    val isoCode: String, // e.g., "SA", "US"
    val dialCode: String, // e.g., "+966", "+1"
    val name: String, // Localized country name
    val flagEmoji: String // Regional indicator symbols
)
