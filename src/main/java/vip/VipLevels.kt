package vip

import com.solvifen.app.core.network.model.VipLevelItemDto

/**
 * The first of [levels] (in the order given) that holds the privilege of [type] enabled: the level
 * that unlocks it, named on another level's locked elite card (VipCenterEventCollector).
 */
fun findVipLevelWithPrivilege(type: Int, levels: List<VipLevelItemDto>): VipLevelItemDto? =
    levels.firstOrNull { level -> level.privileges.any { it.type == type && it.is_enabled } }
