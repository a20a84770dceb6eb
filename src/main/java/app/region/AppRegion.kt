package app.region

import android.content.Context

/**
 * Client model for a global region. `serverName` is the server-provided fallback
 * used when `code` has no translated string.
 */
data class AppRegion(
    val id: Int,
    val code: String,
    val serverName: String
) {
    /**
     * Prefers the translated string for code, then the trimmed serverName, then the raw code.
     */
    fun localizedName(context: Context): String =
        RegionUtils.resolveName(context, code, serverName)
}
