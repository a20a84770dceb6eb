package app.language

/**
 * The languages the app ships: code is the language subtag, tag the stored language tag, and label
 * the language's own name, shown whatever the current language is.
 */
enum class AppLanguage(val code: String, val tag: String, val label: String) {
    ARABIC("ar", "ar", "العربية"),
    ENGLISH("en", "en", "English"),
    GERMAN("de", "de", "Deutsch"),
    TURKISH("tr", "tr", "Türkçe"),
}
