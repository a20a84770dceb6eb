/*
 * Keeps one app-wide daily-tasks state per signed-in user and runs its network work on a
 * main-thread coroutine scope. Every entry point first calls loadBadgeCount, which resets the
 * whole state whenever the session's user id differs from the stored one, so results kept for an
 * earlier user are dropped. startRefresh marks a claim busy before launching it, scheduleSync
 * keeps at most one sync job alive, and applyDailyTasks stores a server response and derives a
 * countdown from its server time.
 */
package app.dailytasks

import android.content.Context
import app.session2.UserSession2
import app.dailytasks.api.ClaimResult
import app.tasks.DispatchTask
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object DailyTasksManager {
    /**
     * The latest job from scheduleSync; the next sync cancels it before replacing it.
     */
    internal var syncJob: Job? = null
        private set

    internal val apiServiceLazy: Lazy<DispatchTask>
    private val scope: CoroutineScope
    internal val stateFlow: MutableStateFlow<DailyTasksUiState>
    internal val readonlyState: StateFlow<DailyTasksUiState>
    internal val timerFlow: MutableSharedFlow<RewardEvent>
    internal val timerView: SharedFlow<RewardEvent>

    internal val apiService: DispatchTask
        get() = apiServiceLazy.value

    init {
        // SupervisorJob keeps one failed child coroutine from cancelling the scope and its other
        // jobs.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // The DispatchTask is built on the first read of apiService, not when the object is
        // created.
        apiServiceLazy = lazy { DispatchTask() }
        stateFlow = MutableStateFlow(DailyTasksUiState())
        readonlyState = stateFlow.asStateFlow()
        // Up to four reward events can wait in the buffer for slow collectors before an emit has
        // to suspend.
        timerFlow = MutableSharedFlow(extraBufferCapacity = 4)
        timerView = timerFlow.asSharedFlow()
    }

    internal fun startRefresh(context: Context, requestKey: String, onComplete: suspend () -> ClaimResult) {
        val appContext = context.applicationContext
        val userId = loadBadgeCount(appContext)
        // Nothing starts without a positive user id, or while another request's key is still held
        // in busy.
        if (userId <= 0) {
            return
        } else if (this.stateFlow.value.busy != null) {
            return
        }

        val state = this.stateFlow.value
        // Setting busy before the launch makes any second call that arrives during the claim
        // return early.
        var dailyTasksState = state.copy(busy = requestKey)
        this.stateFlow.value = dailyTasksState
        
        scope.launch {
            claimReward(onComplete, requestKey, appContext, userId)
        }
    }

    internal fun applyDailyTasks(context: Context, requestKey: Int, busyState: DailyTasksStateDto) {
        val state = this.stateFlow.value
        val currentUserId = state.userId
        // A response for a user other than the stored one is ignored, since loadBadgeCount may
        // have reset the state after the request was made.
        if (currentUserId != requestKey) return
        
        val serverTime = busyState.server_time
        var countdownSeconds = 0L
        // The countdown is server time minus the device clock in seconds: a server_time of 1060
        // with the clock at 1000 s gives 60, and a server time of 0 or less leaves it at 0.
        if (serverTime > 0L) {
            val nowSeconds = System.currentTimeMillis() / 0x3E8L
            countdownSeconds = serverTime - nowSeconds
        }

        val newState = this.stateFlow.value.copy(
            state = busyState,
            loading = false,
            failed = false,
            countdownSeconds = countdownSeconds)
        this.stateFlow.value = newState
        
        scope.launch {
            loadDailyTasks(context, requestKey, busyState)
        }
    }

    internal fun loadBadgeCount(context: Context): Int {
        val userId = UserSession2.getUserId(context) ?: 0
        if (userId != this.stateFlow.value.userId) {
            this.stateFlow.value = DailyTasksUiState(userId)
        }
        return userId
    }

    internal fun scheduleSync(context: Context): Job? {
        val appContext = context.applicationContext
        val userId = loadBadgeCount(appContext)
        if (userId <= 0) {
            return null
        }
        
        val currentJob = this.syncJob
        if (currentJob != null) {
            currentJob.cancel(null)
        }
        
        val job = scope.launch {
            loadDailyState(appContext, userId)
        }
        this.syncJob = job
        return job
    }

    internal suspend fun awaitDailyTasks(context: MainActivity): DailyTasksStateDto? {
        // With no signed-in user scheduleSync returns null, so nothing is awaited and the current
        // state is returned unless it failed; otherwise this waits for the new sync before reading
        // the state.
        scheduleSync(context)?.join()
        val dailyTasksState = this.stateFlow.value.state
        if (this.stateFlow.value.failed) {
            return null
        }
        return dailyTasksState
    }
}
