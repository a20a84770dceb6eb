package app.region

import android.content.Context
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RegionDto

object RegionUtils {
    /** Built-in fallback used while no server region list has been cached. */
    private val regions: List<AppRegion> = listOf(
        AppRegion(1, "middle_east", "Middle East"),
        AppRegion(2, "europe", "Europe"),
        AppRegion(3, "africa", "Africa"),
        AppRegion(4, "south_asia", "South Asia"),
        AppRegion(5, "east_asia_pacific", "East Asia & Pacific"),
        AppRegion(6, "americas", "Americas"),
        AppRegion(7, "turkic", "Türkiye & Turkic")
    )

    /** Region list last received from the server; empty until one arrives. */
    @Volatile
    var cachedRegions: List<AppRegion> = emptyList()

    /**
     * Convert API region DTOs into the client model. Always non-empty: falls back to
     * [getRegions] when no valid region is given. A non-empty result is cached for later lookups.
     */
    fun fromDtos(dtos: List<RegionDto?>?): List<AppRegion> =
        dtos.orEmpty()
            .mapNotNull { dto ->
                val id = dto?.id ?: return@mapNotNull null
                // Ids of zero or below are dropped, so findById can never match them.
                if (id <= 0) return@mapNotNull null
                // Missing code or name becomes an empty string; resolveName then falls back to the
                // other field.
                AppRegion(id = id, code = dto.code.orEmpty(), serverName = dto.name.orEmpty())
            }
            .also { list -> if (list.isNotEmpty()) cachedRegions = list }
            .ifEmpty { getRegions() }

    /**
     * The server list replaces the built-in regions entirely once cached; they are never merged.
     */
    fun getRegions(): List<AppRegion> = cachedRegions.ifEmpty { regions }

    /**
     * Null or non-positive ids return null without searching.
     */
    fun findById(id: Int?): AppRegion? = if (id != null && id > 0) getRegions().find { it.id == id } else null

    /** Translated name for an API region object. */
    fun getDisplayName(context: Context, dto: RegionDto?): String =
        if (dto == null) "" else resolveName(context, dto.code, dto.name)

    /** Map a region's stable code to the user's language, falling back to the server-provided name. */
    fun resolveName(context: Context, code: String?, serverName: String?): String {
        // Matching ignores case and surrounding spaces, so " Europe " resolves like "europe".
        val resId = when (code?.trim()?.lowercase()) {
            "middle_east" -> R.string.region_middle_east
            "europe" -> R.string.region_europe
            "africa" -> R.string.region_africa
            "south_asia" -> R.string.region_south_asia
            "east_asia_pacific" -> R.string.region_east_asia_pacific
            "americas" -> R.string.region_americas
            "turkic" -> R.string.region_turkic
            else -> null
        }
        if (resId != null) return context.getString(resId)
        val name = serverName?.trim()
        // A blank server name is skipped, so an unknown code with no name yields the code itself,
        // possibly empty.
        if (!name.isNullOrEmpty()) return name
        return code.orEmpty()
    }
}
