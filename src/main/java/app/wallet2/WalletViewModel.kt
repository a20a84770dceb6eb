package app.wallet2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Wallet silver ViewModel.
 *
 * Holds silver packages and exchange result state.
 */
class WalletViewModel(application: Application) : AndroidViewModel(application) {

    val repository = WalletRepository(application)

    /**
     * Starts as Empty, unlike silverState, which starts as Idle until a load begins.
     */
    internal val packagesState = MutableStateFlow<WalletState>(WalletStateEmpty)
    val packagesFlow: StateFlow<WalletState> = packagesState.asStateFlow()

    internal val silverState = MutableStateFlow<WalletBase>(WalletIdle)
    val silverFlow: StateFlow<WalletBase> = silverState.asStateFlow()

    /**
     * ExchangeReady is the resting state; the activity's result handler sets it back after each
     * success or error.
     */
    internal val resultState = MutableStateFlow<WalletResult>(ExchangeReady)
    val resultFlow: StateFlow<WalletResult> = resultState.asStateFlow()

    private var lastRefreshAt: Long = 0

    /** Bumped on every packages state write, so each emission carries a distinct refreshTick. */
    internal var timestamp: Long = 0

    /**
     * delaySecond is not read; every call launches a refresh in viewModelScope, so it is cancelled
     * when the ViewModel is cleared.
     */
    fun refresh(delaySecond: Boolean) {
        viewModelScope.launch { refreshWallet(this@WalletViewModel) }
    }

    /** Loads the silver packages: cached ones first, then the server's. */
    fun loadSilverRules() {
        viewModelScope.launch { loadSilverPackages() }
    }

    /** Exchanges diamonds for the silver package [kind]; the outcome goes to [resultFlow]. */
    fun exchangeSilver(kind: Int) {
        viewModelScope.launch { runSilverExchange(this@WalletViewModel, kind) }
    }

}
