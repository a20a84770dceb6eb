package app.agency.archive

import agency.RequestCallback
import android.app.Application
import app.agency.BaseViewModel
import app.agency.ScreenState
import com.solvifen.app.core.network.model.DordeMexEarningsDto
import kotlinx.coroutines.flow.StateFlow
import results.safeApiCall

/** The agency's earnings (my-agency/earnings): the running period's split, the last settlement and its brokers. */
class DordeMexEarningsViewModel(app: Application) : BaseViewModel<DordeMexEarningsDto>(app) {

    /** The screen's state, as EarningsActivityCollector renders it. */
    val contentState: StateFlow<ScreenState<DordeMexEarningsDto>> get() = stateFlow

    override fun getInitialContent(): DordeMexEarningsDto? = null

    override suspend fun fetchContent(): RequestCallback<DordeMexEarningsDto> =
        safeApiCall { repository.secondary.getEarnings() }

    /** Reloads when the screen comes back from being stopped. */
    fun reload() = refresh()
}
