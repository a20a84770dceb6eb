package app.vip.center

import com.solvifen.app.R
import com.solvifen.app.core.network.model.VipLevelItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.concurrent.CancellationException
import android.app.Application
import retrofit2.HttpException

/**
 * VIP merkezini sunucudan yükler, seçili seviyeyi belirler ve sonucu önbelleğe yazar.
 * Hata durumunda koda göre uygun mesajla `showTransientError` çağrılır.
 */
internal suspend fun vipCenterLoader(showLoading: Boolean, viewModel: VipCenterViewModel, showErrorUi: Boolean) {
        try {
            var displayedCache = false
            // Önbellekte kayıtlı merkez verisi varsa ağ yanıtından önce onu göster
            if (!showLoading) {
                // The cache is read off the main thread. It is only used when no loading indicator
                // was requested.
                @Suppress("UNCHECKED_CAST")
                val cached = withContext(Dispatchers.IO, VipCenterCacheLoader(viewModel, null) as suspend CoroutineScope.() -> VipCacheSnapshot?)
                if (cached != null) {
                    viewModel.state.value =
                        VipCenterState(cached.center, cached.selectedLevelId, false)
                    displayedCache = true
                }
            }

            // The loading state is shown only when no cache was displayed and no error UI is
            // wanted. This keeps existing content from being blanked out.
            if ((!showLoading || viewModel.state.value !is VipCenterState) &&
                !displayedCache && !showErrorUi
            ) {
                viewModel.state.value = VipCenterState.Loading
            }

            val freshData = viewModel.vipStorage.giftService.getVipCenter(null)
            val currentUiState = viewModel.state.value
            val savedSelection =
                if (currentUiState is VipCenterState) currentUiState.selectedLevelId else null
            // Önceki seçim yeni listede hâlâ varsa korunur, yoksa en düşük sıralı seviye seçilir
            val selectedLevelId = when {
                // The previous selection is kept when the id is still in the new list.
                // Otherwise the lowest sort wins, then the first item, and 0 if
                // the list is empty.
                savedSelection != null && freshData.levels
                    .any { level -> level.id == savedSelection } -> savedSelection

                else -> freshData.levels.minByOrNull(VipLevelItemDto::sort)?.id
                    ?: freshData.levels.firstOrNull()?.id
                    ?: 0
            }
            viewModel.state.value =
                VipCenterState(freshData, selectedLevelId, showErrorUi && viewModel.isRefreshing)
            withContext(Dispatchers.IO) {
                vipCenterCacheSaver(viewModel, freshData, selectedLevelId)
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the general Exception branch below does not turn a
            // cancelled load into a failure message.
            throw error
        } catch (error: HttpException) {
            val message = when (error.code()) {
                401 -> viewModel.getApplication<Application>().getString(R.string.vip_unauthorized_error)
                403 -> viewModel.getApplication<Application>().getString(R.string.vip_session_ended_error)
                500, 502, 503 -> viewModel.getApplication<Application>().getString(R.string.vip_server_error)
                else -> viewModel.getApplication<Application>().getString(R.string.vip_load_failed)
            }
            // Codes 500 and above are marked as retryable. Network and unknown errors are always
            // treated that way too.
            viewModel.showTransientError(message, error.code() >= 500, showErrorUi)
        } catch (error: IOException) {
            val message = viewModel.getApplication<Application>().getString(R.string.vip_network_error)
            viewModel.showTransientError(message, true, showErrorUi)
        } catch (error: Exception) {
            val message = viewModel.getApplication<Application>().getString(R.string.vip_load_failed)
            viewModel.showTransientError(message, true, showErrorUi)
        }
    }
