/*
 * Loads withdraw data for WithdrawViewModel and moves balanceState to TabType, an error or a ready
 * state. A non-forced load with nothing shown first reloads accounts. Supplementary data loads in
 * a separate coroutine while the payload is fetched. Each ready update takes a new stateVersion,
 * and the finally block always emits a load event and clears isLoading.
 */
package app.withdraw

import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

internal suspend fun WithdrawViewModel.balanceLoad(forceRefresh: Boolean) {
    // Whether ready data was shown before this load; the finally block uses it to decide whether
    // the error is emitted.
    var hasContent = balanceState.value is ReadyState
    var errorMessage: String? = null

    // Keeps already shown data and only bumps its version; otherwise shows the error state
    fun showLoadError(message: String) {
        val value = balanceState.value
        if (value is ReadyState) {
            balanceState.value = value.copy(version = ++stateVersion)
        } else {
            balanceState.value = ErrorState(message)
        }
    }

    try {
        if (!forceRefresh && !hasContent) {
            reloadAccounts()
            // Refreshed because reloadAccounts may have produced a ready state.
            hasContent = balanceState.value is ReadyState
        }
        if (!hasContent && balanceState.value !is ReadyState) {
            balanceState.value = TabType
        }

        // Launched in viewModelScope, so this load does not wait for it.
        viewModelScope.launch { loadSupplementaryData() }
        val payload = coroutineScope { fetchWithdrawPayload() }

        balanceState.value = ReadyState(
            payload.component1(),
            payload.component2(),
            payload.component3(),
            payload.component4(),
            payload.component5(),
            payload.component6(),
            payload.component7(),
            ++stateVersion
        )
        onPayloadLoaded(
            payload.component1(),
            payload.component2(),
            payload.component3(),
            payload.component4(),
            payload.component5(),
            payload.component6(),
            payload.component7()
        )
    } catch (e: HttpException) {
        errorMessage = app.getString(2131890368, e.code().toString())
        showLoadError(errorMessage)
    } catch (e: IOException) {
        errorMessage = app.getString(2131888601)
        showLoadError(errorMessage)
    } catch (e: CancellationException) {
        // Rethrown so cancellation is not shown as a load error.
        throw e
    } catch (e: Exception) {
        errorMessage = app.getString(2131890369)
        showLoadError(errorMessage)
    } finally {
        // The error message is only delivered as an event when data was already on screen
        loadEvents.tryEmit(
            WithdrawLoadEvent(if (balanceState.value is ReadyState && hasContent) errorMessage else null)
        )
        isLoading = false
    }
}
