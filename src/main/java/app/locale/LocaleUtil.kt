package app.locale

import android.app.Activity
import android.content.Context
import app.language.AppLanguage
import androidx.appcompat.app.AppCompatDelegate
import app.media.VoiceMediaHelper
import app.network.ApiClient
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * LocaleUtil centralizes language/locale handling for the whole app.
 *
 * Key responsibilities:
 * - Persist/restore the app language tag in SharedPreferences.
 * - Provide fast access from cache (or load from prefs once).
 * - Resolve effective language from AppCompatDelegate OR resources OR stored cache.
 * - Apply stored/current language to an Activity.
 *
 * Threading:
 * - Cache reads are thread-safe (double-checked locking with a dedicated lock object).
 */
object LocaleUtil {
    /**
     * Cached normalized BCP-47 language tag (e.g., "en", "ar").
     *
     * - null means "no stored language" (first run or cleared).
     * - When non-null, it is stored in normalized form via [normalizeLanguageTag].
     */
    @Volatile
    @JvmField
    var cachedLanguageTag: String? = null

    /** Indicates whether [cachedLanguageTag] has been loaded from SharedPreferences. */
    @Volatile
    @JvmField
    var languageLoaded = false

    /** Dedicated lock object for double-checked loading of [cachedLanguageTag]. */
    @JvmField
    val lock = Any()

    /**
     * Initialize [cachedLanguageTag] from SharedPreferences (if not already loaded).
     *
     * This is lazy: it loads only once and then is served from memory.
     */
    @JvmStatic
    fun loadStoredLanguage(context: Context) {
        // Unlocked fast path; once loaded, callers never take the lock.
        if (languageLoaded) return
        // Double-checked locking keeps reads fast and ensures single-init under concurrency.
        synchronized(lock) {
            if (languageLoaded) return
            val prefs = context.applicationContext
                .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            // Stored as a language tag like "en" / "ar" (normalized by storeLanguageTag() callers).
            val storedTag = prefs.getString("language_tag", null)?.trim()?.takeIf { it.isNotEmpty() }
            cachedLanguageTag = storedTag
            // The flag is written after the tag; both are volatile, so a thread that sees
            // languageLoaded true in the unlocked check also sees the tag.
            languageLoaded = true
        }
    }

    /**
     * Persist [tag] into SharedPreferences and update the in-memory cache.
     *
     * Notes:
     * - Callers normalize before storing to keep consistent future comparisons.
     * - We store language under key "language_tag" within "app_settings".
     */
    @JvmStatic
    fun storeLanguageTag(context: Context, tag: String) {
        val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("language_tag", tag)
        // apply() writes to disk asynchronously; the cache below is updated at once so readers see
        // the new tag before the write finishes.
        editor.apply()
        // Update cache so subsequent reads are fast and consistent with what we just persisted.
        synchronized(lock) {
            cachedLanguageTag = tag
            languageLoaded = true
        }
    }

    /**
     * Returns the current app language as enum [AppLanguage].
     *
     * Source priority:
     * 1) AppCompatDelegate application locales
     * 2) First configuration locale from resources, or the default locale
     * 3) Fallback: ENGLISH
     */
    @JvmStatic
    fun getAppLanguage(context: Context): AppLanguage {
        // Prefer the AppCompat-managed application locales and fall back to the
        // resources configuration.
        val tag = AppCompatDelegate.getApplicationLocales().toLanguageTags().takeIf { it.isNotBlank() }
            ?: (context.resources.configuration.locales.get(0) ?: Locale.getDefault()).toLanguageTag()

        // Convert the tag to the app's language enum.
        return VoiceMediaHelper.findLanguageByTag(tag) ?: AppLanguage.ENGLISH
    }

    /**
     * Returns the effective Locale to use for formatting and rendering.
     *
     * - Pulls first locale from Configuration (matches resources/UI behaviour).
     * - If language is RTL (ar/fa/ur), forces Latin digits by ensuring nu-latn keyword.
     */
    @JvmStatic
    fun getAppLocale(context: Context): Locale {
        val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()

        // Apply numbering-system keyword choice after we know the locale is RTL.
        val languagePrefix = locale.language.lowercase(Locale.ROOT)
        // Only ar, fa and ur count here; any other language returns the locale unchanged.
        val isRtl = languagePrefix == "ar" || languagePrefix == "fa" || languagePrefix == "ur"
        if (!isRtl) return locale

        // If the locale already forces Latin digits, keep it as-is.
        val numbering = locale.getUnicodeLocaleType("nu")
        // A locale without a nu keyword yields null here and is rebuilt below.
        if (numbering == "latn") return locale

        // Otherwise, rebuild locale with nu-latn so digits render as Latin digits while UI is RTL.
        return Locale.Builder()
            .setLocale(locale)
            .setUnicodeLocaleKeyword("nu", "latn")
            .build()
    }

    /**
     * Returns true if the current language tag starts with "ar" (ignoring case).
     *
     * Uses the best-known language tag (AppCompatDelegate first, then configuration).
     */
    @JvmStatic
    fun isArabic(context: Context): Boolean {
        // An empty tag list means no app-specific locales are set, so the configuration locale is
        // used.
        val tag = AppCompatDelegate.getApplicationLocales().toLanguageTags().takeIf { it.isNotBlank() }
            ?: (context.resources.configuration.locales.get(0) ?: Locale.getDefault()).toLanguageTag()
        // Only tags starting with "ar" return true; "fa" and "ur" return false here even though
        // getAppLocale handles them as RTL.
        return tag.startsWith("ar", ignoreCase = true)
    }

    /**
     * Selects and persists the app language.
     *
     * Steps:
     * 1) Compare requested language against currently effective language. If unchanged, return false.
     * 2) Shut down the API client.
     * 3) Normalize the tag and persist it to SharedPreferences.
     * 4) Apply it to AppCompatDelegate.
     *
     * @return true if language changed and was applied; false if unchanged.
     */
    @JvmStatic
    fun setAppLanguage(context: Context, language: AppLanguage): Boolean {
        // No-op if requested language equals current effective language.
        if (getAppLanguage(context) == language) return false

        ApiClient.shutdown()
        // Normalize tag (e.g., Arabic-script locales get nu-latn).
        val normalized = normalizeLanguageTag(language.tag)
        // Persist so the app starts with the same language next launch.
        storeLanguageTag(context, normalized)
        // Apply the language through AppCompatDelegate.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(normalized))
        return true
    }

    /**
     * Applies the stored (or effective) language to the Activity.
     *
     * Steps:
     * - Prefer the AppCompat-managed language if it is supported and differs from the stored one.
     * - Otherwise use the stored tag if it is not blank.
     * - Otherwise use the configuration locale's language, or ENGLISH if unsupported.
     * - Persist the normalized tag if it differs from what was stored, and apply it to
     *   AppCompatDelegate if it differs from the AppCompat-managed tag.
     */
    @JvmStatic
    fun applyStoredLanguage(activity: Activity) {
        // 1) Load the persisted language (if any) into memory once.
        val cachedTag: String?
        if (languageLoaded) {
            // Same lazy load as loadStoredLanguage, but reading prefs through the activity and
            // keeping the loaded tag in a local.
            cachedTag = cachedLanguageTag
        } else {
            synchronized(lock) {
                if (languageLoaded) {
                    cachedTag = cachedLanguageTag
                } else {
                    val prefs = activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    // Normalize: reject blank/empty tags so we don't store garbage.
                    val storedTag = prefs.getString("language_tag", null)?.trim()?.takeIf { it.isNotEmpty() }
                    cachedTag = storedTag
                    cachedLanguageTag = storedTag
                    languageLoaded = true
                }
            }
        }

        // 2) Capture the current AppCompat tag and the configuration locale tag.
        val appCompatTag = AppCompatDelegate.getApplicationLocales().toLanguageTags()
        val configLocale = activity.resources.configuration.locales.get(0) ?: Locale.getDefault()
        val systemTag = configLocale.toLanguageTag()

        // 3) Map the application locales to our app's supported language enum.
        //    If this returns null, it means the tag isn't in our supported list.
        val appCompatLanguage = VoiceMediaHelper.findLanguageByTag(appCompatTag)

        // 4) Choose the language tag to apply.
        val languageToApply = if (
            appCompatLanguage != null &&
            appCompatLanguage != VoiceMediaHelper.findLanguageByTag(cachedTag)
        ) {
            // AppCompat wins when it maps to a supported language different from the stored one,
            // e.g. stored "en" with AppCompat "ar" gives "ar".
            appCompatLanguage.tag
        } else if (cachedTag != null && !cachedTag.isBlank()) {
            // A stored tag is used as is, even when it does not map to a supported language.
            cachedTag
        } else {
            (VoiceMediaHelper.findLanguageByTag(systemTag) ?: AppLanguage.ENGLISH).tag
        }

        // 5) Normalize to a BCP-47 tag with optional numbering extension.
        //    - For Arabic-script languages (ar/fa/ur), ensure "nu-latn" is present.
        //    - For others, keep tag as-is (but trimmed).
        val languageToPersist = normalizeLanguageTag(languageToApply)

        // 6) Persist the corrected tag if it differs from our last stored tag.
        if (languageToPersist != cachedTag) {
            storeLanguageTag(activity, languageToPersist)
        }

        // 7) If AppCompat's managed tag differs from what we want, apply the correct tag.
        if (appCompatTag != languageToPersist) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageToPersist))
        }
    }

    /**
     * Normalizes a language [tag] into a consistent BCP-47 string.
     *
     * Rules:
     * - Trim whitespace.
     * - For Arabic-script languages (ar, fa, ur) we append/ensure "nu-latn" numbering system
     *   keyword so numbers render as 0-9 while text renders RTL.
     *
     * Examples:
     * - "ar" -> "ar-u-nu-latn"
     * - "ar-EG" -> "ar-EG-u-nu-latn"
     * - "ur" -> "ur-u-nu-latn"
     * - "en" -> "en"
     */
    @JvmStatic
    fun normalizeLanguageTag(tag: String): String {
        val clean = tag.trim()
        // Empty or whitespace-only input returns an empty string.
        if (clean.isEmpty()) return clean
        val lowered = clean.lowercase(Locale.ROOT)
        // The prefix check runs on the lowercased tag, so "AR-EG" also counts.
        val isArabicScript = lowered.startsWith("ar", ignoreCase = false) ||
            lowered.startsWith("fa", ignoreCase = false) ||
            lowered.startsWith("ur", ignoreCase = false)
        if (!isArabicScript) return clean
        // If a numbering system is already requested, respect it.
        if (lowered.contains("-u-nu-", ignoreCase = false)) return clean
        // If it's already a Unicode extension but not nu, append nu-latn safely.
        return if (lowered.contains("-u-", ignoreCase = false)) "$clean-nu-latn" else "$clean-u-nu-latn"
    }
}
