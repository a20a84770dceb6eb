/*
 * A data class holding one level's page state: the level, an optional elite privilege with its
 * unlock level name, the grid, the counts and the current-level flag.
 */
package app.vip.center

import com.solvifen.app.core.network.model.VipLevelItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto

data class VipLevelPage(
    val level: VipLevelItemDto,
    val elite: VipPrivilegeItemDto?,
    val eliteUnlockLevelName: String?,
    val grid: ArrayList<Any?>,
    val enabledCount: Int,
    val totalCount: Int,
    val isCurrentLevel: Boolean
)
