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

    internal val repository = WalletRepository(application)

    /**
     * Starts as Empty, unlike silverState, which starts as Idle until a load begins.
     */
    private val packagesState = MutableStateFlow<WalletBase>(WalletState.Empty)
    val packagesFlow: StateFlow<WalletBase> = packagesState.asStateFlow()

    internal val silverState = MutableStateFlow<WalletBase>(WalletState.Idle)
    val silverFlow: StateFlow<WalletBase> = silverState.asStateFlow()

    /**
     * ExchangeReady is the resting state; the activity's result handler sets it back after each
     * success or error.
     */
    internal val resultState = MutableStateFlow<WalletResult>(WalletResult.ExchangeReady)
    val resultFlow: StateFlow<WalletResult> = resultState.asStateFlow()

    private var lastRefreshAt: Long = 0

    /**
     * delaySecond is not read; every call launches a refresh in viewModelScope, so it is cancelled
     * when the ViewModel is cleared.
     */
    fun refresh(delaySecond: Boolean) {
        viewModelScope.launch { refreshWalletCoroutine() }
    }

}
