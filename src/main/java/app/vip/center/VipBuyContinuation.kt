/*
 * Runs one VIP purchase against the gift service and turns the result into view-model events and a
 * new screen state. It validates the level id, marks the screen as purchasing, calls buyVip, and
 * then branches on success, known error keys, HTTP errors, I/O errors and any other exception. All
 * state written here is derived from the snapshot passed in at construction. The view model's
 * isRefreshing flag is raised for the duration and is cleared on every exit path after the call
 * starts.
 */
package app.vip.center

import com.solvifen.app.R
import app.session2.UserSession
import java.io.IOException

/**
 * Buys the selected VIP level and reports the outcome through the view model's events and state.
 */
class VipBuyContinuation(
    private val levelId: Int?,
    private val viewModel: VipCenterViewModel,
    private val current: VipCenterState,
) {
    suspend fun run() {
        val lvlId = levelId
        // A null, zero or negative id fails at once with a toast; no state or refreshing flag is
        // touched in that case.
        if (lvlId == null || lvlId <= 0) {
            viewModel.events.tryEmit(Toast2(viewModel.context().getString(R.string.vip_center_buy_failed)))
            return
        }
        viewModel.isRefreshing = true
        viewModel.state.value = current.copy(purchasing = true)
        try {
            val res = viewModel.vipStorage.giftService.buyVip(lvlId)
            // The success path returns without setting purchasing back to false here; it calls
            // loadVipCenter(true) instead.
            if (res.ok) {
                val newBal = res.diamonds_balance
                // The balance is only pushed out when the response carries one, narrowed to Int.
                if (newBal != null) {
                    UserSession.showChatBubble(viewModel.context(), diamondsBalance = newBal.toInt(), source = "vip.buy")
                }
                app.badge.ProfileRepository.clear()
                viewModel.events.tryEmit(Toast2(viewModel.context().getString(R.string.vip_center_buy_success)))
                viewModel.loadVipCenter(true)
                return
            }
            if (res.error_key == "insufficient_diamonds") {
                viewModel.events.tryEmit(ChatMessage)
            } else if (res.error_key == "forbid_lowering_vip") {
                val curLvlId = current.center.user.vip_level_id
                val curLvlDto = current.center.levels.firstOrNull { it.id == curLvlId }
                val lvlNameRaw = curLvlDto?.name
                // The level name has its spaces removed, so "VIP 3" becomes "VIP3"; if the level
                // is not in the list or has no name, the id is used, giving "VIP3" for id 3.
                val lvlName = if (curLvlDto != null && lvlNameRaw != null) {
                    lvlNameRaw.replace(" ", "")
                } else {
                    "VIP${current.center.user.vip_level_id}"
                }
                viewModel.events.tryEmit(ForbidLoweringVip(curLvlId, lvlName))
            } else {
                viewModel.events.tryEmit(Toast2(viewModel.context().getString(R.string.vip_center_buy_failed)))
            }
            // Every failure path restores purchasing to false by copying the original snapshot, so
            // any state change made since the purchase began is replaced.
            viewModel.state.value = current.copy(purchasing = false)
        } catch (e: retrofit2.HttpException) {
            // 401 and 403 each have their own message, 500, 502 and 503 share the server message,
            // and every other value gets the generic buy-failed text.
            val msg = when (e.a) {
                401 -> viewModel.context().getString(R.string.error_auth)
                403 -> viewModel.context().getString(R.string.error_forbidden)
                else -> when (e.a) {
                    500, 502, 503 -> viewModel.context().getString(R.string.error_server)
                    else -> viewModel.context().getString(R.string.vip_center_buy_failed)
                }
            }
            viewModel.events.tryEmit(Toast2(msg))
            viewModel.state.value = current.copy(purchasing = false)
        } catch (e: IOException) {
            viewModel.events.tryEmit(Toast2(viewModel.context().getString(R.string.error_network)))
            viewModel.state.value = current.copy(purchasing = false)
        } catch (e: Exception) {
            viewModel.events.tryEmit(Toast2(viewModel.context().getString(R.string.vip_center_buy_failed)))
            viewModel.state.value = current.copy(purchasing = false)
        } finally {
            viewModel.isRefreshing = false
        }
    }
}
