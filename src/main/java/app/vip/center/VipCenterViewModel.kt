package app.vip.center

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.locale.LocaleUtil
import app.vip.gift.VipGiftRepository
import com.solvifen.app.core.network.model.VipCenterResponseDto
import com.solvifen.app.core.network.model.VipLevelItemDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * VIP 中心 ViewModel：
 * - 加载等级列表 + 当前用户 VIP 状态
 * - 维护当前选中的等级，并解析"开通"按钮的动作
 */

class VipCenterViewModel(application: Application) : AndroidViewModel(application) {

    // 进行中的加载 job，避免重复触发
    private var loadJob: Job? = null

    internal var isRefreshing: Boolean = false

    internal val vipStorage = VipGiftRepository(application)
    val levelSource = lazy(VipLazyFactory(0))

    val repository = lazy(UserIdSupplier(application, 0))

    internal val state = MutableStateFlow<VipCenterScreenState>(VipCenterState.Loading)

    // 用户可见的状态流（UI 观察这个）
    val readOnlyState: StateFlow<VipCenterScreenState> = state.asStateFlow()

    /**
     * Two spare slots let tryEmit succeed without suspending for short bursts.
     */
    internal val events = MutableSharedFlow<VipCenterEvent>(extraBufferCapacity = 2)

    // 临时事件通道
    val eventsAlias: SharedFlow<VipCenterEvent> = events

    private val loadsDone = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** One emission as each load ends, whatever its outcome (the screen stops its pull animation on it). */
    val refresh: SharedFlow<Unit> = loadsDone

    /** Pull-to-refresh: a forced reload; with content shown, a failure comes as a transient error. */
    fun refresh() {
        loadVipCenter(forceLoading = true, showTransientError = true)
    }

    /**
     * 加载 VIP 中心数据
     *
     * @param forceLoading 是否强制重新加载（取消进行中的任务）
     * @param showTransientError 已有内容时是否以临时事件提示错误
     */
    fun loadVipCenter(forceLoading: Boolean = false, showTransientError: Boolean = false): Job {
        val current = loadJob
        // A call while a load is still active returns that same job unless forceLoading is set, so
        // repeated triggers share one request.
        if (current != null && current.isActive && !forceLoading) return current      // 已有加载中任务，忽略本次调用

        // Cancel before launching so a forced reload never races an older load writing state.
        loadJob?.cancel()
        val job = viewModelScope.launch { vipCenterLoader(forceLoading, this@VipCenterViewModel, showTransientError) }
        loadJob = job
        job.invokeOnCompletion { loadsDone.tryEmit(Unit) }
        return job
    }

    /**
     * 用户切换了展示的 VIP 等级
     */
    fun setSelectedLevel(levelId: Int) {
        val current = state.value as? VipCenterState ?: return
        if (current.selectedLevelId != levelId) {
            state.value = current.copy(selectedLevelId = levelId)
        }
    }

    /**
     * 解析"开通"按钮应该显示什么文案
     * @param center 服务端返回的完整数据（包含当前 VIP 状态）
     * @param selectedLevel 用户当前查看（选中）的等级卡片
     */
    fun resolveAction(center: VipCenterResponseDto, selectedLevel: VipLevelItemDto): VipAction {
        val user = center.user
        // Epoch seconds as Int, matching vip_end_time; a membership whose end time equals now
        // already counts as expired.
        val now = (System.currentTimeMillis() / 1000).toInt()
        // All three conditions must hold; otherwise any level is a plain purchase.
        if (user.has_active_vip && user.vip_end_time > now && user.vip_level_id > 0) {
            return when {
                user.vip_level_id == selectedLevel.id -> VipAction.RENEW // 购买同级 → 续费
                // Ordering relies on a higher level id meaning a higher tier.
                selectedLevel.id > user.vip_level_id -> VipAction.UPGRADE // 购买高等级 → 升级
                else -> VipAction.DOWNGRADE // 购买低等级 → 排队预约等待
            }
        }
        return VipAction.BUY
    }

    fun cacheKey(userId: Int, suffix: String): String {
        // Keyed by user and locale so cached data from another account or language is never
        // reused, e.g. "vip_center_42_en-US_levels".
        return "vip_center_${userId}_${LocaleUtil.getAppLanguage(getApplication<Application>()).tag}_$suffix"
    }

    internal fun showTransientError(message: String, fallbackToUi: Boolean, showTransientError: Boolean) {
        // 如果当前没有展示任何内容（全屏错误），直接用全屏错误兜底
        val _state = state
        // With no content on screen a toast would leave a blank page, so the error takes over the
        // whole screen.
        if (_state.value !is VipCenterState) {
            _state.value = Error(message, fallbackToUi)
            return
        }
        // 否则只有显式要求时才发临时提示
        if (showTransientError) {
            // tryEmit never suspends; with two buffer slots, extra events are dropped when no
            // collector keeps up.
            events.tryEmit(Toast(message))
        }
    }

    /** What the buy button does for the selected level. */
    enum class VipAction {
        UPGRADE,
        RENEW,
        DOWNGRADE,
        BUY,
    }
}
