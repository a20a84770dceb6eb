package app.withdraw

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The PIN sheet's data: the withdraw security state (PIN set, lock, removable) and the reset code request. */
internal class WithdrawPinViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = WithdrawRepository(application)

    private val security = MutableStateFlow<WithdrawSecurityDto?>(null)
    val securityFlow: StateFlow<WithdrawSecurityDto?> = security.asStateFlow()

    init {
        viewModelScope.launch { loadSecurity() }
    }

    /** A failed load keeps the last known state. */
    private suspend fun loadSecurity() {
        try {
            security.value = repository.syncServerTime()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }

    /**
     * Asks the server to send the PIN reset code, then reloads the security state; [onDone] runs
     * when that ends, whatever the outcome.
     */
    fun requestPinReset(onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                repository.api.sendWithdrawPinResetCode()
                loadSecurity()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
            } finally {
                onDone()
            }
        }
    }
}
