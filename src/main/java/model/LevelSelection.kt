package model

import app.vip.center.VipCenterState
import com.solvifen.app.core.network.model.VipLevelItemDto

/** The VIP center's loaded state with the level it selects (VipCenterActivity.selectedLevel). */
data class LevelSelection(
    val state: VipCenterState,
    val level: VipLevelItemDto,
)
