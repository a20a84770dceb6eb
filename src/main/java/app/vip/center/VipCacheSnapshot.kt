/*
 * Holds a VIP center response with its selected level id.
 */
package app.vip.center

import com.solvifen.app.core.network.model.VipCenterResponseDto

data class VipCacheSnapshot(
    val center: VipCenterResponseDto,
    val selectedLevelId: Int,
)
