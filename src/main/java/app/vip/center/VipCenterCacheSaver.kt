package app.vip.center

import app.session2.UserSession2
import com.solvifen.app.core.network.model.VipCenterResponseDto

    suspend fun vipCenterCacheSaver(viewModel: VipCenterViewModel, data: VipCenterResponseDto, selectedLevelId: Int) {
        val userId = UserSession2.getUserId(viewModel.context())
        // Without a user id nothing is written, because every key is tied to a user.
        if (userId == null) {
            return
        }
        // All three keys go in one edit, so the timestamp, JSON and selection are stored together.
        // apply() writes them in the background.
        viewModel.prefs
            .edit()
            .putLong(viewModel.cacheKey(userId, "cached_at_ms"), System.currentTimeMillis())
            .putString(
                viewModel.cacheKey(userId, "center_json_v2"),
                (viewModel.levelSource.value).toJson(data)
            )
            .putInt(viewModel.cacheKey(userId, "selected_level_id"), selectedLevelId)
            .apply()
    }
