package app.levels

import app.badge.ProfileModel
import com.solvifen.app.core.network.model.LevelsProgressResponseDto

/** What the levels screen shows: the signed-in user's profile and both level progressions. */
data class LevelsScreenData(
    val profile: ProfileModel,
    val progress: LevelsProgressResponseDto,
)
