/*
 * Drives an agency search field through a StateFlow of AgencyLookupState. Each query change either
 * keeps the current selection, clears short queries, reuses a cached result under 30 s old, or
 * starts a debounced repository search on the given scope. Results go to resolveAgency, which
 * selects an exact or server-resolved agency or else shows the suggestions as a failed lookup. At
 * most one search job is kept; a new query, selection or reset cancels it.
 */
package app.mirolix

import app.mirolix.data.MiroLixRepository
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixResolveAgencyRequestDto
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AgencyLookupViewModel(
  private val scope: CoroutineScope,
  private val repository: MiroLixRepository,
  private val currentAgencyId: () -> Int? = { null },
  private val onAgencySelected: (MiroLixAgencyDto) -> Unit = {},
) {
  private val state = MutableStateFlow(AgencyLookupState())
  // Keyed by trimmed query; each value holds the fetch time in milliseconds and the result list.
  private val cache = linkedMapOf<String, Pair<Long, List<MiroLixAgencyDto>>>()
  private var searchJob: Job? = null

  val stateFlow = state.asStateFlow()

  fun onQueryChanged(raw: String) {
    val query = raw.trim()
    val current = state.value
    // A failed search is retried even when the query did not change.
    if (query == current.query && current.error != "search_failed") return

    // If the selected agency's code still equals the query, ignoring case (selected "AB12", typed
    // "ab12"), the selection and error are kept and the items cleared. Otherwise the selection is
    // dropped, the items kept and the error cleared.
    state.value =
      AgencyLookupState(
        query = query,
        items = if (current.selected?.agentCode.equals(query, ignoreCase = true)) emptyList() else current.items,
        selected = current.selected?.takeIf { it.agentCode.equals(query, ignoreCase = true) },
        error = if (current.selected?.agentCode.equals(query, ignoreCase = true)) current.error else null,
      )

    searchJob?.cancel()
    if (current.selected?.agentCode.equals(query, ignoreCase = true)) return
    // Queries under 2 characters clear the suggestions without searching.
    if (query.length < MIN_AGENCY_SEARCH_LENGTH) {
      state.update { it.copy(items = emptyList(), failed = false) }
      return
    }

    val cached = cache[query]
    // A result fetched at t=0 is reused at 29 s but fetched again at 31 s; reuse skips the
    // debounce, but resolveAgency may still call the server.
    if (cached != null && System.currentTimeMillis() - cached.first < CACHE_TTL_MS) {
      searchJob =
        scope.launch {
          resolveAgency(query, cached.second)
        }
      return
    }

    // Loading is set before the debounce, so it shows while typing pauses.
    state.update { it.copy(loading = true) }
    searchJob =
      scope.launch {
        // A newer keystroke within 250 ms cancels this job before the repository is called.
        delay(DEBOUNCE_MS)
        val items =
          try {
            val result = repository.searchTransferItems(SUGGESTION_LIMIT, query)
            cache[query] = Pair(System.currentTimeMillis(), result)
            result
          } catch (e: CancellationException) {
            throw e
          } catch (_: Exception) {
            // A newer query owns the state, so a failure of an outdated search is not shown.
            if (state.value.query == query) {
              state.update {
                it.copy(
                  loading = false,
                  error = "search_failed",
                )
              }
            }
            return@launch
          }
        resolveAgency(query, items)
      }
  }

  // Takes the server's resolution only when no item matches the query and the query fits the
  // agent-code pattern; ok=false or a failed call gives null.
  private suspend fun resolveAgency(
    query: String,
    items: List<MiroLixAgencyDto>,
  ) {
    val excludedAgencyId = currentAgencyId()
    val displayItems = items.filter { excludedAgencyId == null || it.id != excludedAgencyId }
    // Only codes that look like agent codes are resolved on the server.
    val resolved =
      if (items.none { it.agentCode.equals(query, ignoreCase = true) } &&
        query.trim().let { it.isNotEmpty() && AGENT_CODE_REGEX.matches(it) }
      ) {
        try {
          repository.api.resolveMiroLixAgency(MiroLixResolveAgencyRequestDto(query))
            .takeIf { it.ok }
            ?.agency
        } catch (e: CancellationException) {
          throw e
        } catch (_: Exception) {
          null
        }
      } else {
        null
      }
    // Drops the outcome if the query changed during the server call.
    if (state.value.query != query) return
    // Matches against all items, not displayItems, so typing the current agency's code selects it
    // and selectAgency flags it "invalid_transfer_request".
    val agency = resolved ?: items.firstOrNull { it.agentCode.equals(query, ignoreCase = true) }
    if (agency != null) {
      selectAgency(agency)
    } else {
      state.update {
        it.copy(
          loading = false,
          items = displayItems,
          failed = true,
        )
      }
    }
  }

  // Setting query to the agent code makes a later onQueryChanged with that code return early. A
  // null or blank status counts as active, and " Active " passes after trim and lowercase.
  fun selectAgency(agency: MiroLixAgencyDto) {
    searchJob?.cancel()
    state.value =
      AgencyLookupState(
        query = agency.agentCode,
        selected = agency,
        error =
          when {
            agency.id == currentAgencyId() -> "invalid_transfer_request"
            !agency.status.isNullOrBlank() &&
              agency.status
                .trim()
                .lowercase(Locale.US) != "active" -> "agency_not_active"
            else -> null
          },
      )
    onAgencySelected(agency)
  }

  fun reset() {
    searchJob?.cancel()
    state.value = AgencyLookupState()
  }

  // Setting "search_failed" lets the same query be searched again.
  fun setStatus(value: String?) {
    state.update { it.copy(error = value) }
  }

  private companion object {
    const val MIN_AGENCY_SEARCH_LENGTH = 2
    const val CACHE_TTL_MS = 30_000L
    // Agent codes are 2 to 32 letters, digits, '_' or '-'.
    val AGENT_CODE_REGEX = Regex("[A-Za-z0-9_-]{2,32}")
    const val DEBOUNCE_MS = 250L
    const val SUGGESTION_LIMIT = 10
  }
}
