/*
 * Builds a Retrofit VipApi from the sheet's context and fetches the viewer's VIP center data on
 * the IO dispatcher.
 */
package app.voice.room

import app.network.ApiClient
import app.network.VipApi
import com.solvifen.app.core.network.model.VipCenterResponseDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchRoomState(viewModel: GiftBottomSheet): VipCenterResponseDto =
    withContext(Dispatchers.IO) {
        ApiClient.retrofit(viewModel.requireContext()).create(VipApi::class.java).getVipCenter(viewModel.viewerUserId)
    }
