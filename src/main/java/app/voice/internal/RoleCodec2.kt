package app.voice.internal

import agency.AgencyEndpoint
import agency.CacheEntry
import android.animation.ValueAnimator
import app.games.cardgame.GameRegistry
import app.games.cardgame.SudGameMeta
import app.lanrerel.Tier
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import java.io.Serializable
import java.util.Locale

/*
 * RoleCodec's members of another version (kept out of the build, under its own name so the
 * two never meet): nothing constructs the codec, and these read what this version does not hold (`GameRegistry.games`,
 * `app.lanrerel.Tier`, `agency.CacheEntry.id`, `AgencyEndpoint.entries`/`key`) or override renamed interfaces whose
 * library form is not known. The codec's library arms (JCA lookup, media codec factory, C40/ASCII encoder, edge
 * treatment) were dropped; the room's background intents stay in RoleCodec.
 */
open class RoleCodec2(@JvmField val variant: Int) :
    Ad.b_2, Db.o, Ec.b_2, F1.d_2, G9.a_2, K0.k_2, Kd.h_2 {

    /**
     * The arguments are not used; this always creates variant 16.
     */
    constructor(values: IntArray?, animator: ValueAnimator?) : this(16)

    override fun e(): Long = System.currentTimeMillis()

    override fun g(code: Int, value: Serializable?) {}

    override fun u(holder: wd.d_2): Any? = holder.Z

    companion object {
        @JvmStatic
        fun cacheKey(id: Int, entry: CacheEntry): String = "v2_" + id + "_" + entry.id

        @JvmStatic
        fun registerGames(list: List<GameCatalogItemDto>) {
            for (dto in list) {
                val lowered = (dto.name ?: "").trim().lowercase(Locale.ROOT)
                // The checks run in order, so a name containing both "ludo" and "uno" maps to
                // "ludo". "uno" and "umo" share one key.
                val gameKey = when {
                    lowered.contains("ludo", ignoreCase = false) -> "ludo"
                    lowered.contains("domino", ignoreCase = false) -> "dominoes"
                    lowered.contains("umo", ignoreCase = false) || lowered.contains("uno", ignoreCase = false) -> "umo"
                    else -> null
                } ?: continue
                val gameId = dto.provider_game_id?.trim() ?: ""
                // Entries with a blank provider id are skipped, and a later entry overwrites an
                // earlier one with the same key.
                if (!gameId.isBlank()) {
                    GameRegistry.games[gameKey] = SudGameMeta(gameId, dto.img?.trim() ?: "")
                }
            }
        }

        @JvmStatic
        fun tierFor(level: Int): Tier {
            val entries = Tier.entries
            // There are two levels per tier, with levels below 1 treated as 1. For example, level
            // 5 gives index 2; indexes past the last tier are clamped to it.
            val index = ((if (level < 1) 1 else level) - 1) / 2
            val last = entries.size - 1
            return entries[if (index > last) last else index]
        }

        @JvmStatic
        fun endpointFor(value: String?): AgencyEndpoint? {
            // Input is trimmed and lowercased with Locale.ROOT, so matching ignores case and
            // surrounding spaces.
            val normalized = value?.trim()?.lowercase(Locale.ROOT)
            return AgencyEndpoint.entries.firstOrNull { it.key == normalized }
        }
    }
}
