/*
 * Saves a VIP center response for the signed-in user. The save time, the response serialized
 * through a Moshi adapter and the selected level id go into shared preferences under per-user
 * keys. All three are written together by one apply.
 */
package app.vip.center

import android.app.Application
import android.content.SharedPreferences
import app.session2.UserSession2
import com.solvifen.app.core.network.model.VipCenterResponseDto
import com.squareup.moshi.JsonAdapter

    @Suppress("UNCHECKED_CAST")
    suspend fun vipCenterCacheSaver(viewModel: VipCenterViewModel, data: VipCenterResponseDto, selectedLevelId: Int) {
        val userId = UserSession2.getUserId(viewModel.getApplication<Application>())
        // Without a user id no per-user key can be built, so nothing is written and any earlier
        // cache is kept.
        if (userId == null) {
            return
        }
        (viewModel.repository.value as SharedPreferences)
            .edit()
            .putLong(viewModel.cacheKey(userId, "cached_at_ms"), System.currentTimeMillis())
            .putString(
                viewModel.cacheKey(userId, "center_json_v2"),
                (viewModel.levelSource.value as JsonAdapter<VipCenterResponseDto>).toJson(data)
            )
            .putInt(viewModel.cacheKey(userId, "selected_level_id"), selectedLevelId)
            .apply()
    }
