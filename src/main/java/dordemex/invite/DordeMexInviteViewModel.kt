package dordemex.invite

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import agency.ErrorKey
import agency.FailedResult
import agency.Success
import app.agency.AgencyRepository
import com.solvifen.app.core.network.model.AgencyInviteResolveRequestDto
import com.solvifen.app.core.network.model.DordeMexEntryDto
import dordemex.invite.InviteSearchState.Idle
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DordeMexInviteViewModel(app: Application) : AndroidViewModel(app) {

  val repository = AgencyRepository(app)

  // ---- Home state (agency snapshot + broker commission + invite counts) ----------------------
  val homeState = MutableStateFlow(Home(null, null, null))
  val homeStateFlow: StateFlow<Home> = homeState.asStateFlow()

  // ---- Invite tab: search state machine -----------------------------------------------------
  val searchState = MutableStateFlow<InviteSearchState>(Idle)
  val searchStateFlow: StateFlow<InviteSearchState> = searchState.asStateFlow()

  // ---- Toasts (one-shot SharedFlow) ---------------------------------------------------------
  val toastEvents = MutableSharedFlow<ActionState>(
    replay = 0,
    extraBufferCapacity = 4,
    onBufferOverflow = BufferOverflow.SUSPEND,
  )
  val toastFlow: SharedFlow<ActionState> = toastEvents.asSharedFlow()

  // ---- Flags ---------------------------------------------------------------------------------
  var enabled: Boolean = false

  var loading: Boolean = false

  /** Set by the invite screen once it has seeded this model from the cache (a rotation keeps it). */
  var started: Boolean = false

  /** The screen's role: a broker invites agents, the owner invites admins. */
  var isBroker: Boolean = false

  private var searchJob: Job? = null
  private var refreshJob: Job? = null

  fun search(query: String) {
    val trimmed = query.trim()
    // Guard: ignore if currently sending
    val current = searchState.value
    if (current is FoundInvite && current.sending) return
    // Deduplication: skip if same query already in-flight or displayed
    val lastQuery = when (current) {
      is Idle -> ""
      is CheckingInvite -> current.query
      is FoundInvite -> current.query
      is BlockedInvite -> current.query
      is FailedInvite -> current.query
      is SentInvite -> null // always allow
    }
    // A failed search may be retried with the same query; a sent state yields null, which never
    // equals a trimmed string.
    if (lastQuery == trimmed && current !is FailedInvite) return

    // Cancel before the empty check so clearing the query also drops an in-flight lookup.
    searchJob?.cancel()
    if (trimmed.isEmpty()) {
      searchState.value = Idle
      return
    }
    // Set synchronously so a repeat call with the same query is deduplicated while the lookup
    // runs.
    searchState.value = CheckingInvite(trimmed)
    searchJob = viewModelScope.launch {
      val req = AgencyInviteResolveRequestDto(query = trimmed.trim())
      val result = repository.resolveInviteUser(req, enabled)
      when (result) {
        is Success -> {
          val dto = result.data
          val user = dto.user
          val target = if (user != null) {
            DordeMexInviteTarget(
              userId = user.userId,
              name = user.nickName.orEmpty(),
              avatar = user.headImage,
              displayId = user.displayId.trim().ifEmpty { user.userId.toString() },
            )
          } else null
          // Check eligibility
          val isEligible = dto.ok && dto.eligible && target != null
          // Found only when the response is ok, eligible and has a user; the target is non-null in
          // that branch.
          searchState.value = if (isEligible) {
            FoundInvite(trimmed, target!!, sending = false)
          } else {
            // Blocked — find the error key
            val key = ErrorKey.codeOf(dto.ineligibleReason)
              ?: ErrorKey.codeOf(dto.errorKey)
              ?: if (target == null) ErrorKey.USER_NOT_FOUND else null
            BlockedInvite(query = trimmed, target = target, key = key)
          }
        }
        is FailedResult -> {
          // The resolve call itself failed
          if (result.error.isAvailable) {
            // The toast may be dropped if four events are already buffered, since tryEmit does not
            // suspend.
            toastEvents.tryEmit(DisplayMode)
          }
          // Map errors to a BlockedInvite if we got a key
          val key = result.error.key
          // A failure with a key is shown as blocked with no target; without a key it becomes a
          // retryable failed state.
          searchState.value = if (key != null) {
            BlockedInvite(trimmed, null, key)
          } else {
            FailedInvite(trimmed, result.error)
          }
        }
      }
    }
  }

  /**
   * Blank or missing fields keep the previous values, so a partial entry never clears loaded data.
   */
  fun updateHome(dto: DordeMexEntryDto) {
    homeState.update { home ->
      val agency = dto.agency
      home.copy(
        agencyName = agency?.name?.trim()
          .orEmpty().ifEmpty { home.agencyName },
        brokerPercent = dto.broker?.commissionPercent ?: home.brokerPercent,
      )
    }
  }

  fun refreshCounts() {
    // Calls while a refresh is running are dropped rather than queued.
    if (refreshJob?.isActive == true) return
    refreshJob = viewModelScope.launch {
      // Agency info for the Home tile.
      if (homeState.value.agencyName == null) {
        val entry = repository.loadEntry()
        if (entry is Success) {
          entry.data?.let { updateHome(it) }
        }
      }
      // Invite counts for the Home tile.
      when (val result = repository.fetchInvitesByStatus()) {
        is Success -> {
          val counts = result.data.counts
          // Overwrites the pending count, replacing any optimistic increment made after a sent
          // invite.
          homeState.update { it.copy(pending = counts.pending) }
        }
        is FailedResult -> {
          if (result.error.isAvailable) {
            toastEvents.tryEmit(DisplayMode)
          }
          // Other errors are ignored.
        }
      }
    }
  }


}
