/*
 * Pairs a link key and URL with an English and an Arabic title.
 */
package app.account.model

data class LegalLinkModel(
    val key: String,
    val titleEn: String,
    val titleAr: String,
    val url: String,
)
