/*
 * Keeps the five legal document links, starting from built-in defaults and replacing them with
 * server or stored data. resolveLinks turns a settings response into entries. saveLinks and
 * loadCachedLinks store them in shared preferences with a timestamp that expires after seven days.
 * findLink reads cachedLinks, and getTitle and getUrl use it to pick a title for the locale and
 * add a language parameter to the URL.
 */
package app.legal

import android.content.Context
import app.account.model.SettingsWebLinksModel
import app.locale.LocaleUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONArray
import org.json.JSONObject

object LegalLinks {
    private const val PREFS = "legal_links_store"
    private const val KEY_PAYLOAD = "links_payload_v1"
    private const val KEY_CACHED_AT = "cached_at_ms"

    /**
     * Used when neither the cache nor the server has an entry for a key, and to fill missing
     * titles and URLs in resolveLinks.
     */
    val defaultLinks: List<LinkEntry> = listOf(
        LinkEntry(LegalDocType.TERMS, "Terms of Service", "شروط الخدمة", "https://portal.example/wap/index.php?ctl=settings&act=article_show&article_id=1"),
        LinkEntry(LegalDocType.PRIVACY, "Privacy Policy", "سياسة الخصوصية", "https://portal.example/wap/index.php?ctl=settings&act=article_show&article_id=2"),
        LinkEntry(LegalDocType.PURCHASE, "Purchase Agreement", "اتفاقية الشراء", "https://portal.example/wap/index.php?ctl=settings&act=article_show&article_id=3"),
        LinkEntry(LegalDocType.FINANCIAL, "Financial Agreement", "الاتفاقية المالية", "https://portal.example/wap/index.php?ctl=settings&act=article_show&article_id=4"),
        LinkEntry(LegalDocType.AGENCY, "Agency Agreement", "اتفاقية الوكالة", "https://portal.example/wap/index.php?ctl=settings&act=article_show&article_id=5")
    )

    val lock = Any()

    /**
     * Starts as the defaults, so lookups work before any refresh finishes, and is replaced as a
     * whole list.
     */
    @Volatile
    var cachedLinks: List<LinkEntry> = defaultLinks

    @Volatile
    var loaded = false

    @Volatile
    var refreshing = false

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Prefers the server's link list; otherwise falls back to the per-document URLs,
    // filling blank fields from the defaults.
    fun resolveLinks(model: SettingsWebLinksModel): List<LinkEntry> {
        // Server entries win only if at least one has a key that LegalDocType recognises; unknown
        // keys are dropped, and if every entry is dropped the per-document URLs are tried.
        if (model.legalLinks.isNotEmpty()) {
            val defaultsByKey = defaultLinks.associateBy { it.key }
            val remote = model.legalLinks.mapNotNull { item ->
                val key = LegalDocType.fromKey(item.key) ?: return@mapNotNull null
                // Each blank field is filled separately, so an entry with only a URL still gets
                // the default titles.
                val titleEn = if (item.titleEn.isBlank()) defaultsByKey[key]?.titleEn ?: "" else item.titleEn
                val titleAr = if (item.titleAr.isBlank()) defaultsByKey[key]?.titleAr ?: "" else item.titleAr
                val baseUrl = if (item.url.isBlank()) defaultsByKey[key]?.baseUrl ?: "" else item.url
                LinkEntry(key, titleEn, titleAr, baseUrl)
            }
            if (remote.isNotEmpty()) return remote
        }
        val urls = listOf(
            LegalDocType.TERMS to model.termsUrl,
            LegalDocType.PRIVACY to model.privacyUrl,
            LegalDocType.PURCHASE to model.purchaseUrl,
            LegalDocType.FINANCIAL to model.financialUrl,
            LegalDocType.AGENCY to model.agencyUrl
        )
        // If any one URL is set, all five entries are returned and null or blank URLs fall back to
        // defaults; for example, only privacyUrl set gives the server's privacy URL plus four
        // default URLs.
        if (urls.any { !it.second.isNullOrBlank() }) {
            val defaultsByKey = defaultLinks.associateBy { it.key }
            return urls.map { (key, url) ->
                val default = defaultsByKey.getValue(key)
                val value = url ?: ""
                LinkEntry(key, default.titleEn, default.titleAr, if (value.isBlank()) default.baseUrl else value)
            }
        }
        // An empty list means nothing usable came back, and refreshLinks then keeps the current
        // links.
        return emptyList()
    }

    fun saveLinks(context: Context, links: List<LinkEntry>) {
        val array = JSONArray()
        for (link in links) {
            val item = JSONObject()
            item.put("key", link.key.key)
            item.put("title_en", link.titleEn)
            item.put("title_ar", link.titleAr)
            item.put("base_url", link.baseUrl)
            array.put(item)
        }
        // The timestamp is stored with the payload so loadCachedLinks can expire it, and apply
        // writes it in the background.
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(KEY_PAYLOAD, array.toString())
        editor.putLong(KEY_CACHED_AT, System.currentTimeMillis())
        editor.apply()
    }

    fun findLink(key: LegalDocType): LinkEntry {
        // Checks the current links first and then the defaults, so a key that is missing from
        // server data still resolves.
        return cachedLinks.firstOrNull { it.key == key } ?: defaultLinks.first { it.key == key }
    }

    fun loadCachedLinks(context: Context): List<LinkEntry>? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val cachedAt = prefs.getLong(KEY_CACHED_AT, 0L)
        // Returns null if nothing was saved or the save is older than 604,800,000 ms (7 × 24 × 60
        // × 60 × 1000).
        if (cachedAt <= 0 || System.currentTimeMillis() - cachedAt > 7L * 24L * 60L * 60L * 1000L) {
            return null
        }
        val payload = prefs.getString(KEY_PAYLOAD, null) ?: return null
        return try {
            val array = JSONArray(payload)
            buildList {
                for (i in 0 until array.length()) {
                    // Malformed items and unknown keys are skipped instead of failing the whole
                    // list, and missing fields become empty strings.
                    val item = array.optJSONObject(i) ?: continue
                    val key = LegalDocType.fromKey(item.optString("key")) ?: continue
                    add(
                        LinkEntry(
                            key,
                            item.optString("title_en", ""),
                            item.optString("title_ar", ""),
                            item.optString("base_url", "")
                        )
                    )
                }
            }.ifEmpty { null }
        } catch (_: Exception) {
            // A payload that cannot be parsed counts as no cache, and so does a list where every
            // item was skipped.
            null
        }
    }

    fun getTitle(context: Context, key: LegalDocType): String {
        val link = findLink(key)
        val ar = LocaleUtil.isArabic(context)
        return if (ar) {
            // Arabic falls back to the English title when the Arabic one is blank.
            if (link.titleAr.isBlank()) link.titleEn else link.titleAr
        } else link.titleEn
    }

    fun getUrl(context: Context, key: LegalDocType): String {
        val link = findLink(key)
        val lang = if (LocaleUtil.isArabic(context)) "ar" else "en"
        val baseUrl = link.baseUrl.trim()
        if (baseUrl.isEmpty()) return baseUrl

        // If server already added a lang param, do not duplicate it
        if (baseUrl.contains("lang=")) return baseUrl

        // Append lang param to whatever URL we have
        return buildString {
            append(baseUrl)
            // For example, base?id=3 becomes base?id=3&lang=ar, and base becomes base?lang=en.
            if (baseUrl.contains("?")) append("&") else append("?")
            append("lang=")
            append(lang)
        }
    }
}
