/*
 * Bundles web URLs, where about, FAQ and support are non-null and the rest nullable, plus a
 * mutable ArrayList of legal links.
 */
package app.account.model

data class SettingsWebLinksModel(
    val aboutUrl: String,
    val faqUrl: String,
    val supportUrl: String,
    val termsUrl: String?,
    val privacyUrl: String?,
    val purchaseUrl: String?,
    val financialUrl: String?,
    val agencyUrl: String?,
    val legalLinks: ArrayList<LegalLinkModel>,
)
