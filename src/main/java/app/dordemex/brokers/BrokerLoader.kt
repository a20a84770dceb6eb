/*
 * Submits the chosen candidate and percent to the repository and moves the add-broker state to
 * DONE on success. On failure it clears busy and emits a Failed event instead.
 */
package app.dordemex.brokers

import agency.FailedResult
import agency.Success
import com.solvifen.app.core.network.model.DordeMexBrokerItemDto
import kotlinx.coroutines.flow.update

internal suspend fun DordeMexBrokersViewModel.loadBroker(candidate: DordeMexCandidate, st: AddBrokerUiState) {
    // The percent comes from the snapshot taken when Create was tapped, not from the live state.
    val broker: DordeMexBrokerItemDto = when (val result = repository.createBroker(candidate.userId, st.percent)) {
        is Success -> result.data
        is FailedResult -> {
            uiState.update { state -> state.copy(busy = false) }
            // tryEmit does not suspend; with no collector the event is dropped.
            events.tryEmit(Failed(result.error))
            return
        }
    }
    uiState.update { state ->
        state.copy(
            step = AddBrokerStep.DONE,
            busy = false,
            created = Created(
                brokerId  = broker.id,
                code = broker.brokerCode?.trim().orEmpty(),
                percent   = broker.commissionPercent,
                name      = broker.userNickName?.takeIf { nick -> !nick.isBlank() } ?: candidate.name
            )
        )
    }
}
