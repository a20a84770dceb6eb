/*
 * A list row for one ranked supporter with its share, fraction and position; its key comes from
 * the supporter's userId, so two rows for one user share a key.
 */
package app.mirolix

import com.solvifen.app.core.network.model.HostSupporterDto

/** Ranked supporter list row. */
data class SupporterItem(
    val supporter: HostSupporterDto,
    val sharePercent: Int,
    val fraction: Float,
    val pos: ItemPosition,
) : ListState {
    override val key = "supporter:${supporter.userId}"

    override fun toString() =
        "Supporter(supporter=$supporter, sharePercent=$sharePercent, fraction=$fraction, pos=$pos)"
}
