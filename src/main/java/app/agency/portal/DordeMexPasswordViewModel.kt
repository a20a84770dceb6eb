/*
 * Holds the state behind a password-change screen: updatePassword raises the loading flag and
 * launches a PasswordSubmitCoroutine, which calls the repository, clears the flag and emits one
 * PasswordState on actionEvents. The screen sees only the read-only loading and events views.
 */
package app.agency.portal

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import app.agency.AgencyRepository

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DordeMexPasswordViewModel(app: Application) : AndroidViewModel(app) {
    val repository = AgencyRepository(app)
    /**
     * PasswordSubmitCoroutine writes this directly to clear loading once the request ends.
     */
    val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState.asStateFlow()
    /**
     * With a spare buffer of 2, the submit coroutine's tryEmit does not suspend; with no
     * subscriber the event is dropped.
     */
    val actionEvents = MutableSharedFlow<PasswordState>(extraBufferCapacity = 2)
    val events: SharedFlow<PasswordState> = actionEvents.asSharedFlow()

    /** Sends [password] as the portal's new one; loading holds until the result is emitted. */
    fun updatePassword(password: String) {
        loadingState.value = true
        viewModelScope.launch(block = PasswordSubmitCoroutine(this, password))
    }
}
