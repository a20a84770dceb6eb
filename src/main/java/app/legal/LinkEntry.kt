/*
 * One legal document link: its type, English and Arabic titles, and URL.
 */
package app.legal

data class LinkEntry(
    val key: LegalDocType,
    val titleEn: String,
    val titleAr: String,
    val baseUrl: String
)
