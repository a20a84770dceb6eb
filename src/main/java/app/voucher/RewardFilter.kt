package app.voucher

import com.solvifen.app.core.network.model.RewardInboxItemDto
import java.util.Locale

/**
 * The filter chips of the rewards tab: all rewards, or the rewards of one asset type. The label is
 * the type's own words, as AppHelpers.getAssetTypeLabel reads an unknown type.
 */
enum class RewardFilter(val assetType: String?) {
    ALL(null),
    FRAME("frame"),
    BUBBLE("bubble"),
    CAR("car"),
    CUSTOM_BG("custom_bg"),
    SPECIAL_ID("special_id"),
    ID_STYLE("id_style"),
    NAME_STYLE("name_style"),
    HOME_EFFECT("home_effect"),
    VIP("vip");

    val label: String
        get() = (assetType ?: "all").replace('_', ' ').replaceFirstChar { it.titlecase(Locale.ROOT) }

    companion object {
        /** The filter of an asset type (any case), or null for a type no chip stands for. */
        @JvmStatic
        fun fromAssetType(assetType: String?): RewardFilter? {
            val type = assetType?.trim()?.lowercase(Locale.ROOT) ?: return null
            return entries.firstOrNull { it.assetType == type }
        }

        /** ALL, then the filter of each asset type the rewards hold, in the chips' order. */
        @JvmStatic
        fun availableFilters(rewards: List<RewardInboxItemDto>): List<RewardFilter> {
            val present = rewards.mapNotNull { fromAssetType(it.asset_type) }.toSet()
            return entries.filter { it == ALL || it in present }
        }
    }
}
