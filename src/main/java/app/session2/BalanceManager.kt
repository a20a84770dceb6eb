/*
 * Keeps the signed-in user's wallet balance (diamonds, ticket, silver coin) in memory as a
 * StateFlow and mirrors it to shared preferences. Caller values, profile responses and wallet
 * network results all pass through storeBalance. storeBalance publishes the event, starts a
 * one-time collector that writes each non-null value to disk, and clears ProfileRepository when a
 * notified update changes the amounts. Reads try the in-memory value first, then the disk copy,
 * and both must match the user id from UserSession. Network fetches are limited to one per
 * interval unless forced, and a mutex lets only one run at a time.
 */
package app.session2

import android.content.Context
import com.solvifen.app.core.network.model.ProfileResponseDto
import com.solvifen.app.core.network.model.WalletBalanceDto
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.network.ApiClient
import app.network.WalletApi
import app.errors2.TaskRunner
import app.badge.ProfileRepository

object BalanceManager {

    private const val PREFS_NAME = "current_user_balance_store"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_DIAMONDS = "diamonds"
    private const val KEY_TICKET = "ticket"
    private const val KEY_SILVER_COIN = "silver_coin"
    private const val KEY_UPDATED_AT = "updated_at"

    /**
     * Minimum gap between network fetches, measured from lastNetworkFetchMillis; clearBalance
     * resets that to 0 so the next fetch is never held back.
     */
    private const val BALANCE_FETCH_MIN_INTERVAL_MS = 12_000L

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Flipped once by storeBalance so that only one disk-sync collector is ever started.
     */
    private val syncScheduled = AtomicBoolean(false)
    private val fetchLock = Mutex()

    /**
     * Volatile so the IO threads running fetches see the latest timestamp; 0 means no fetch has
     * been recorded.
     */
    @Volatile
    private var lastNetworkFetchMillis: Long = 0L

    private val _balanceFlow = MutableStateFlow<BalanceEvent?>(null)
    val balanceFlow: StateFlow<BalanceEvent?> = _balanceFlow.asStateFlow()

    fun resolveBalance(
        context: Context,
        userId: Int,
        diamonds: Int?,
        ticket: Int?,
        silverCoin: Int?,
        source: String?,
        persist: Boolean
    ): BalanceEvent? {
        // Non-positive ids are rejected, and the session check then makes sure the id belongs to
        // the signed-in user.
        val currentUserId = userId.takeIf { it > 0 } ?: return null
        if (!UserSession.matchesSession(context.applicationContext, currentUserId, null)) return null

        val current = loadStoredBalance(context)?.takeIf { it.userId == currentUserId }
        // A missing diamonds value falls back to the stored balance; if that is also missing,
        // nothing is stored and null is returned. Missing ticket or silver values fall back to 0
        // instead. Example: diamonds=null, stored diamonds 40, ticket=5 gives 40 diamonds, 5
        // tickets and the stored silver.
        val resolvedDiamonds = diamonds ?: current?.diamonds ?: return null
        val resolvedTicket = ticket ?: current?.ticket ?: 0
        val resolvedSilver = silverCoin ?: current?.silverCoin ?: 0

        return storeBalance(
            context = context,
            userId = currentUserId,
            diamonds = resolvedDiamonds,
            ticket = resolvedTicket,
            silverCoin = resolvedSilver,
            source = source,
            notifyChanged = persist
        )
    }

    fun updateFromProfile(context: Context, profile: ProfileResponseDto, source: String?) {
        // The profile has no silver coin field, so the in-memory silver value is kept for the same
        // user, otherwise 0; profile updates never trigger the change notification.
        val current = _balanceFlow.value?.takeIf { it.userId == profile.user_id }
        val silverCoin = current?.silverCoin ?: 0
        storeBalance(
            context = context,
            userId = profile.user_id,
            diamonds = profile.diamonds.toInt(),
            ticket = profile.ticket,
            silverCoin = silverCoin,
            source = source,
            notifyChanged = false
        )
    }

    fun updateFromWallet(
        context: Context,
        walletBalance: WalletBalanceDto,
        source: String,
        persist: Boolean
    ): BalanceEvent {
        // No session check is done here; fetchBalance checks the session before it calls this.
        return storeBalance(
            context = context,
            userId = walletBalance.user_id,
            diamonds = walletBalance.diamonds,
            ticket = walletBalance.ticket,
            silverCoin = walletBalance.silver_coin,
            source = source,
            notifyChanged = persist
        )
    }

    fun clearBalance(context: Context) {
        val appContext = context.applicationContext
        // The in-memory value is cleared at once, but the preferences are cleared later on
        // TaskRunner. The sync collector skips null, so it does not write the old balance back.
        lastNetworkFetchMillis = 0L
        _balanceFlow.value = null
        TaskRunner.execute {
            appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        }
    }

    fun loadStoredBalance(context: Context): BalanceEvent? {
        val appContext = context.applicationContext
        val userId = UserSession.getUserId(appContext)
        if (userId == null) {
            // With no signed-in user, both the memory and disk copies are wiped.
            clearBalance(appContext)
            return null
        }

        val cached = _balanceFlow.value
        if (cached != null && cached.userId == userId) {
            return cached
        }

        val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val storedUserId = prefs.getInt(KEY_USER_ID, 0)

        // A missing key reads as 0, which fails the positive check, so the disk copy is used only
        // when it belongs to the current user.
        if (storedUserId != userId || storedUserId <= 0) {
            _balanceFlow.value = null
            return null
        }

        val stored = BalanceEvent(
            userId = storedUserId,
            diamonds = prefs.getInt(KEY_DIAMONDS, 0),
            ticket = prefs.getInt(KEY_TICKET, 0),
            silverCoin = prefs.getInt(KEY_SILVER_COIN, 0),
            updatedAt = prefs.getLong(KEY_UPDATED_AT, 0L),
            source = "disk"
        )

        // Once the sync collector is running, publishing here makes it write the same values back
        // to disk.
        _balanceFlow.value = stored
        return stored
    }

    fun refreshBalanceAsync(
        context: Context,
        source: String,
        force: Boolean = false
    ) {
        val appContext = context.applicationContext
        scope.launch {
            try {
                fetchBalance(appContext, source, force)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed background refresh keeps the current balance.
            }
        }
    }

    suspend fun fetchBalance(
        context: Context,
        source: String,
        force: Boolean = false
    ): BalanceEvent? {
        val appContext = context.applicationContext
        val userId = UserSession.getUserId(appContext) ?: return null

        val cached = loadStoredBalance(appContext)
        val now = System.currentTimeMillis()
        
        // If we already have a balance for this user and it's fresh, don't fetch unless forced
        if (!force && cached != null && cached.userId == userId && (now - lastNetworkFetchMillis) < BALANCE_FETCH_MIN_INTERVAL_MS) {
            return cached
        }

        // Ensure only one fetch happens at a time
        fetchLock.withLock {
            // Re-check cache within lock
            val refreshed = loadStoredBalance(appContext)
            val finalNow = System.currentTimeMillis()
            if (!force && refreshed != null && refreshed.userId == userId && (finalNow - lastNetworkFetchMillis) < BALANCE_FETCH_MIN_INTERVAL_MS) {
                return refreshed
            }

            val walletApi = ApiClient.getInstance(appContext).create(WalletApi::class.java)
            val balance = walletApi.getWalletBalance(userId)
            // The session may have changed during the network call; in that case the result is
            // dropped without being stored.
            if (!UserSession.matchesSession(appContext, userId, null)) {
                return null
            }
            // The timestamp is set only after a successful fetch for the matching user. A throwing
            // call leaves it unchanged, so the next attempt is not held back.
            lastNetworkFetchMillis = System.currentTimeMillis()
            return updateFromWallet(appContext, balance, "network:$source", persist = true)
        }
    }

    private fun storeBalance(
        context: Context,
        userId: Int,
        diamonds: Int,
        ticket: Int,
        silverCoin: Int,
        source: String?,
        notifyChanged: Boolean
    ): BalanceEvent {
        val appContext = context.applicationContext
        // Negative inputs are clamped to 0, and updatedAt is always the store time.
        val event = BalanceEvent(
            userId = userId.coerceAtLeast(0),
            diamonds = diamonds.coerceAtLeast(0),
            ticket = ticket.coerceAtLeast(0),
            silverCoin = silverCoin.coerceAtLeast(0),
            updatedAt = System.currentTimeMillis(),
            source = source
        )

        val previous = _balanceFlow.value
        _balanceFlow.value = event

        // Started once; keeps the stored balance in sync with every later update
        if (syncScheduled.compareAndSet(false, true)) {
            TaskRunner.execute {
                scope.launch {
                    _balanceFlow.collect { balance ->
                        if (balance == null) return@collect
                        val prefs = appContext
                            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        prefs
                            .edit()
                            .putInt(KEY_USER_ID, balance.userId)
                            .putInt(KEY_DIAMONDS, balance.diamonds)
                            .putInt(KEY_TICKET, balance.ticket)
                            .putInt(KEY_SILVER_COIN, balance.silverCoin)
                            .putLong(KEY_UPDATED_AT, balance.updatedAt)
                            .apply()
                    }
                }
            }
        }

        // updatedAt and source are not compared, so the same amounts from a different source count
        // as unchanged.
        val changed = previous == null ||
            previous.userId != event.userId ||
            previous.diamonds != event.diamonds ||
            previous.ticket != event.ticket ||
            previous.silverCoin != event.silverCoin

        // ProfileRepository is cleared only when the caller asks for notification and the amounts
        // or user changed.
        if (notifyChanged && changed) {
            ProfileRepository.clear()
        }
        return event
    }
}
