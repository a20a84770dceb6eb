/*
 * Keeps the games centre's header and catalog load state in StateFlows, each exposed read-only
 * over an internal mutable flow. On construction it seeds the header from the session, requests a
 * balance refresh, applies any saved balance and then mirrors each non-null balance event into the
 * header. The catalog starts as Loading and can be replaced through gamesState.
 */
package app.entertainment.room

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.games.cache.GamesCache
import app.session2.BalanceManager
import app.session2.UserSession2
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GamesViewModel(application: Application) : AndroidViewModel(application) {
    internal val repository = GamesCache(application)
    /**
     * A missing user id becomes 0, and a missing nickname or avatar becomes an empty string.
     * Ticket and diamonds stay 0 until a stored or streamed balance replaces them.
     */
    internal val mutableState = MutableStateFlow(
        GamesHeaderState(
            userId = UserSession2.getUserId(application) ?: 0,
            nickName = UserSession2.getNickName(application).orEmpty(),
            avatarUrl = UserSession2.getHeadImage(application).orEmpty(),
            ticket = 0L,
            diamonds = 0L
        )
    )
    val state: StateFlow<GamesHeaderState> = mutableState.asStateFlow()
    internal val mutableCatalog = MutableStateFlow<LoadState>(LoadState.Loading)
    val catalog: StateFlow<LoadState> = mutableCatalog.asStateFlow()
    /** What GameRoomFragment sets the catalog to: the in-memory games, shown before the load. */
    val gamesState: MutableStateFlow<LoadState> get() = mutableCatalog
    /** Set once the games centre has started [loadGames], so reopening it does not load again. */
    var isLoadStarted = false
    internal var lastRefresh = 0L
    internal var refreshing = false
    internal var lastUpdate: Long = 0L

    init {
        val context = getApplication<Application>()
        val app = context.applicationContext
        BalanceManager.refreshBalanceAsync(app, "games_center", false)
        // A stored balance, when present, fills the header at once instead of waiting for
        // balanceFlow.
        BalanceManager.loadStoredBalance(context)?.let { stored ->
            mutableState.value = mutableState.value.copy(ticket = stored.ticket.toLong(), diamonds = stored.diamonds.toLong())
        }
        viewModelScope.launch {
            // Collection runs in viewModelScope, so it ends when the ViewModel is cleared. Null
            // events leave the current balances untouched.
            BalanceManager.balanceFlow.collectLatest { event ->
                if (event == null) return@collectLatest
                mutableState.update { current ->
                    current.copy(ticket = event.ticket.toLong(), diamonds = event.diamonds.toLong())
                }
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test on the trimmed name. For example, "Ludo Star"
     * becomes "ludo star" and is removed, while a null name becomes empty and is kept.
     */
    internal fun excludeLudoGames(games: List<GameCatalogItemDto>): List<GameCatalogItemDto> {
        return games.filter { game ->
            val tag = "ludo"
            val normalized = game.name?.trim()?.lowercase().orEmpty()
            !normalized.contains(tag)
        }
    }

}
