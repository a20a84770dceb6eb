package app.legal

/** The legal documents the app links to; [key] is the name the server and the cache use. */
enum class LegalDocType(val key: String) {
    TERMS("terms"),
    PRIVACY("privacy"),
    PURCHASE("purchase"),
    FINANCIAL("financial"),
    AGENCY("agency");

    companion object {
        /** The document for a stored or server key, or null for an unknown one. */
        @JvmStatic
        fun fromKey(key: String?): LegalDocType? = entries.firstOrNull { it.key == key }
    }
}
