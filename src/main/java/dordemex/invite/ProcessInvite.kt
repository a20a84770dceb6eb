package dordemex.invite

import agency.FailedResult
import agency.RefusedResult
import agency.ServerError
import agency.Success
import kotlinx.coroutines.flow.update

/**
 * Sends the invite for a found target and moves the search state to sent, found or blocked by
 * result.
 */
internal suspend fun processInvite(viewModel: DordeMexInviteViewModel, state: FoundInvite) {
  val target = state.target
  when (val result = viewModel.repository.sendInvite(target.userId, viewModel.enabled)) {
    is Success -> {
      // Transition to SentInvite first
      viewModel.searchState.value = SentInvite(target)
      // Bump pending count optimistically
      viewModel.homeState.update { home ->
        home.copy(pending = (home.pending ?: 0) + 1)
      }
    }
    is FailedResult -> {
      val error = result.error
      when {
        // Checked first, so an available error always restores the found state and never becomes a
        // blocked result.
        error.isAvailable -> {
          // Restore FoundInvite and report the error
          viewModel.searchState.value = state
          viewModel.toastEvents.tryEmit(DisplayMode)
        }
        // Only refused results and server errors with a code fall through to the blocked branch;
        // everything else toasts.
        error !is RefusedResult && (error !is ServerError || error.code == null) -> {
          // No error key to show: restore FoundInvite and surface a generic failure toast
          viewModel.searchState.value = state
          viewModel.toastEvents.tryEmit(Failed(error))
        }
        else -> {
          // Keyed error: show as BlockedInvite
          viewModel.searchState.value = BlockedInvite(
            query = state.query,
            target = target,
            key = error.key,
          )
        }
      }
    }
  }
}
