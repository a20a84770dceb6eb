/*
 * Runs the ticket exchange screen, publishing a screen state as a StateFlow and one-off messages
 * as a SharedFlow. On creation it fills the state from a per-user cache, kept both in a
 * process-wide companion snapshot and in SharedPreferences, so data can show before any network
 * call. refresh loads the balance and rules from the repository, and exchangeTicket submits one
 * exchange and applies the balances it returns. Both write the cache through saveCache once the
 * state is updated. Failures become Toast events.
 */
package ticket.exchange

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.bootstrap.VoiceChatUtils
import app.session2.UserSession
import app.session2.UserSession2
import com.solvifen.app.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.UUID

class FendeViaViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Supplies the app context, the wallet API, rule loading and the exchange call used below.
     */
    private val repository = FendeViaRepository(application)
    /**
     * Starts in the loading state with zero balances until the cache or a refresh replaces it.
     */
    private val uiState = MutableStateFlow(
        FendeViaScreenState(
            loading = true,
            ticketBalance = 0,
            diamondsBalance = 0,
            rules = emptyList(),
            selectedRuleId = null,
            exchangeInFlight = false
        )
    )
    /**
     * With no replay, events sent while nothing collects are dropped. With collectors, up to three
     * can wait in the buffer before tryEmit fails.
     */
    private val eventFlow = MutableSharedFlow<FendeViaEvent>(
        extraBufferCapacity = 3
    )

    val readOnlyState: StateFlow<FendeViaScreenState> = uiState.asStateFlow()
    val events: SharedFlow<FendeViaEvent> = eventFlow.asSharedFlow()

    init {
        // With no signed-in user, the stored cache is skipped, though an in-memory snapshot can
        // still be checked below.
        val userId = UserSession2.getUserId(getApplication())
        if (userId != null) {
            val preferences = getApplication<Application>()
                .getSharedPreferences("ticket_exchange_cache", Context.MODE_PRIVATE)
            // A default of 0 means nothing was ever saved for this user, which fails the check
            // below.
            val cachedAt = preferences.getLong(cacheKey(userId, "cached_at_ms"), 0L)
            // Persisted cache is only used for five minutes after it was written.
            if (cachedAt > 0L && System.currentTimeMillis() - cachedAt <= 300_000L) {
                // Rules are stored as "id,ticketCost,diamondReward" entries joined by "|".
                val cachedRules = preferences.getString(cacheKey(userId, "rules_blob"), "").orEmpty()
                    .takeIf { it.isNotBlank() }
                    ?.split("|")
                    ?.mapNotNull { entry ->
                        val fields = entry.split(",")
                        // Malformed entries are dropped rather than failing the whole list. For
                        // example, "3,10" has too few fields and "3,10,x" has a non-numeric field.
                        if (fields.size != 3) {
                            null
                        } else {
                            FendeViaRuleModel(
                                fields[0].toIntOrNull() ?: return@mapNotNull null,
                                fields[1].toIntOrNull() ?: return@mapNotNull null,
                                fields[2].toIntOrNull() ?: return@mapNotNull null
                            )
                        }
                    }
                    .orEmpty()
                // The snapshot is replaced only when at least one rule was parsed. Otherwise any
                // snapshot left by an earlier instance in this process stays and is checked below.
                if (cachedRules.isNotEmpty()) {
                    // No selection is saved as -1, so the takeIf below turns -1, or any id of zero
                    // or less, into null.
                    cachedSnapshot = FendeViaCacheSnapshot(
                        userId = userId,
                        ticketBalance = preferences.getInt(cacheKey(userId, "ticket_balance"), 0),
                        diamondsBalance = preferences.getInt(cacheKey(userId, "diamonds_balance"), 0),
                        rules = cachedRules,
                        selectedRuleId = preferences.getInt(cacheKey(userId, "selected_rule_id"), -1)
                            .takeIf { it > 0 },
                        cachedAtMs = cachedAt
                    )
                }
            }
        }
        // The check is repeated because the snapshot may come from the companion, set by an
        // earlier instance, and not from the read just above.
        cachedSnapshot?.let { snapshot ->
            val activeUserId = UserSession2.getUserId(getApplication())
            // A snapshot written for another user, with no rules, or older than five minutes, is
            // ignored and the initial loading state stays.
            if (activeUserId == null || snapshot.userId != activeUserId || snapshot.rules.isEmpty() ||
                System.currentTimeMillis() - snapshot.cachedAtMs > 300_000L
            ) {
                return@let
            }
            // A saved selection is kept only if a cached rule still has that id.
            uiState.value = uiState.value.copy(
                loading = false,
                ticketBalance = snapshot.ticketBalance,
                diamondsBalance = snapshot.diamondsBalance,
                rules = snapshot.rules,
                selectedRuleId = snapshot.selectedRuleId?.takeIf { selectedId ->
                    snapshot.rules.any { it.id == selectedId }
                }
            )
        }
    }

    fun refresh(force: Boolean = false) {
        viewModelScope.launch {
            // Loading is raised first and cleared on both the success and the failure path.
            uiState.value = uiState.value.copy(loading = true)
            try {
                // A missing user is thrown here so it ends in the same error toast as a failed
                // request.
                val userId = UserSession2.getUserId(repository.appContext) ?: throw IllegalStateException()
                // The balance is fetched before the rules. If either call fails, the previously
                // shown values stay in place.
                val balance = repository.api.getWalletBalance(userId)
                val rules = repository.fetchRules()
                // The whole state is rebuilt, so exchangeInFlight is cleared too. The selection
                // survives only if the new rules still contain it.
                uiState.value = FendeViaScreenState(
                    loading = false,
                    ticketBalance = balance.ticket,
                    diamondsBalance = balance.diamonds,
                    rules = rules,
                    selectedRuleId = uiState.value.selectedRuleId.takeIf { selectedId ->
                        rules.any { it.id == selectedId }
                    },
                    exchangeInFlight = false
                )
                // Runs after the state is set, because saveCache reads uiState.value.
                saveCache()
            } catch (error: Exception) {
                uiState.value = uiState.value.copy(loading = false)
                // Falls back to the generic network message when describeApiError gives null.
                val friendlyMessage = VoiceChatUtils.describeApiError(getApplication(), VoiceChatUtils.parseHttpException(error))
                    ?: getApplication<Application>().getString(R.string.network_error)
                eventFlow.tryEmit(FendeViaEvent.Toast(friendlyMessage))
            }
        }
    }

    /** Marks [rule] as the one the exchange button will use. */
    fun selectRule(rule: FendeViaRuleModel) {
        uiState.value = uiState.value.copy(selectedRuleId = rule.id)
    }

    /**
     * Uses the ruleId passed in, not the selectedRuleId in the state.
     */
    fun exchangeTicket(ruleId: Int) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(exchangeInFlight = true)
            try {
                // The request id joins the current millis with a random UUID, so every call,
                // retries included, sends a different id.
                val result = repository.exchangeTicket(
                    ruleId = ruleId,
                    requestId = "app_ticket_${System.currentTimeMillis()}_${UUID.randomUUID()}"
                )
                // Only the balances change here. The rules and selection stay as they were.
                uiState.value = uiState.value.copy(
                    exchangeInFlight = false,
                    ticketBalance = result.ticketBalance,
                    diamondsBalance = result.diamondsBalance
                )
                UserSession.showChatBubble(
                    getApplication(),
                    result.userId,
                    result.diamondsBalance,
                    result.ticketBalance,
                    username = "wallet.ticket_exchange"
                )
                saveCache()
                // The Exchanged event is sent after the cache has been written.
                eventFlow.tryEmit(FendeViaEvent.Exchanged(result))
            } catch (error: HttpException) {
                uiState.value = uiState.value.copy(exchangeInFlight = false)
                val app = getApplication<Application>()
                val banStatus = VoiceChatUtils.parseHttpException(error)
                // A trimmed server code takes priority, and the HTTP status is used only when the
                // code is missing or unknown.
                val message = when (banStatus?.code?.trim()) {
                    "9100" -> app.getString(R.string.ticket_exchange_error_ticket_not_enough)
                    "9101" -> app.getString(R.string.ticket_exchange_error_ticket_expired)
                    "9102" -> app.getString(R.string.ticket_exchange_error_rule_unavailable)
                    else -> when (error.code()) {
                        401 -> app.getString(R.string.auth_required_to_enter_room)
                        403 -> app.getString(R.string.account_banned_access_denied)
                        // For 400 the server's message is shown when it is not blank, otherwise a
                        // generic invalid-request text.
                        400 -> banStatus?.message?.takeIf { it.isNotBlank() } ?: app.getString(R.string.ticket_exchange_error_invalid_request)
                        else -> app.getString(R.string.network_error)
                    }
                }
                eventFlow.tryEmit(FendeViaEvent.Toast(message))
                // After a not-enough or expired-ticket error, balances and rules are reloaded so
                // the screen shows current values.
                if (banStatus?.code?.trim() == "9100" || banStatus?.code?.trim() == "9101") {
                    refresh(force = true)
                }
            } catch (error: Exception) {
                uiState.value = uiState.value.copy(exchangeInFlight = false)
                val friendlyMessage = VoiceChatUtils.describeApiError(getApplication(), VoiceChatUtils.parseHttpException(error))
                    ?: getApplication<Application>().getString(R.string.network_error)
                eventFlow.tryEmit(FendeViaEvent.Toast(friendlyMessage))
            }
        }
    }

    /**
     * Saves the current state for the signed-in user both in the companion snapshot and in
     * SharedPreferences.
     */
    private fun saveCache() {
        val state = uiState.value
        // An empty rule list is never saved, so a failed load cannot replace a usable cache.
        if (state.rules.isEmpty()) {
            return
        }
        val userId = UserSession2.getUserId(getApplication()) ?: return
        val now = System.currentTimeMillis()
        // The in-memory copy lets a new instance in the same process restore the state without
        // reading preferences.
        cachedSnapshot = FendeViaCacheSnapshot(
            userId = userId,
            ticketBalance = state.ticketBalance,
            diamondsBalance = state.diamondsBalance,
            rules = state.rules,
            selectedRuleId = state.selectedRuleId,
            cachedAtMs = now
        )
        // apply() writes in the background, so a read right after may still see the old values on
        // disk.
        getApplication<Application>()
            .getSharedPreferences("ticket_exchange_cache", Context.MODE_PRIVATE)
            .edit()
            .putLong(cacheKey(userId, "cached_at_ms"), now)
            .putInt(cacheKey(userId, "ticket_balance"), state.ticketBalance)
            .putInt(cacheKey(userId, "diamonds_balance"), state.diamondsBalance)
            .putInt(cacheKey(userId, "selected_rule_id"), state.selectedRuleId ?: -1)
            .putString(
                cacheKey(userId, "rules_blob"),
                state.rules.joinToString("|") { "${it.id},${it.ticketCost},${it.diamondsGain}" }
            )
            .apply()
    }

    /**
     * For example, user 42 and "ticket_balance" give "ticket_exchange_42_ticket_balance".
     */
    private fun cacheKey(userId: Int, key: String): String = "ticket_exchange_${userId}_$key"

    companion object {
        /**
         * Shared by every instance in the process and outlives any single ViewModel.
         */
        private var cachedSnapshot: FendeViaCacheSnapshot? = null
    }
}
