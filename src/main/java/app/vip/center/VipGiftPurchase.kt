/*
 * Sends a chosen VIP level to a friend as a gift and reports each outcome as a one-shot event. The
 * refreshing flag and the state copy are raised before the request and lowered in finally. That
 * way the busy mode ends whether the call succeeds, fails or throws.
 */
package app.vip.center

import com.solvifen.app.R
import android.app.Application
import app.network2.HttpException
import app.session2.UserSession
import com.solvifen.app.core.network.model.VipLevelItemDto
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Seçilen VIP seviyesini arkadaşa hediye olarak gönderir ve sonucu olay akışına bildirir.
 * Başarılıysa güncel elmas bakiyesi `"vip.gift"` bağlamıyla gösterilir.
 */
internal suspend fun vipGiftPurchase(viewModel: VipCenterViewModel, currentState: VipCenterState, levelId: Int, toUser: VipGiftFriend, level: VipLevelItemDto, app: Application) {
        viewModel.refreshing = true
        viewModel._state.value = currentState.copy(refreshing = true)
        try {
            val data = viewModel.repository.sendGift(levelId, toUser.userId)
            if (data.ok) {
                val balance = data.diamonds_balance
                if (balance != null) {
                    UserSession.showChatBubble(app, balance = balance.toInt(), source = "vip.gift")
                }
                // Spaces are stripped from the level name, so "Gold Plus" becomes "GoldPlus". The
                // flag is false only for an explicit false, so a missing vip_activated_now counts
                // as activated.
                viewModel._events.tryEmit(
                    BubbleView(
                        toUser.nickName,
                        level.name.replace(" ", ""),
                        data.vip_activated_now != false
                    )
                )
            } else if (data.error_key == "insufficient_diamonds") {
                viewModel._events.tryEmit(ChatMessage)
            } else {
                val message = app.getString(
                    ViewAdapter.mapVipError(data.error_key)
                )
                viewModel._events.tryEmit(ItemContent(message))
            }
        } catch (error: HttpException) {
            // Codes of 500 and up, such as 503, show the server error; lower ones, such as 404,
            // show the generic gift failure.
            val message = app.getString(
                if (error.code >= 500) R.string.vip_server_error else R.string.vip_gift_failed
            )
            viewModel._events.tryEmit(ItemContent(message))
        } catch (error: IOException) {
            val message = app.getString(R.string.vip_network_error)
            viewModel._events.tryEmit(ItemContent(message))
        } catch (error: Exception) {
            // Cancellation is rethrown so the coroutine stops, and finally still clears the busy
            // flags.
            if (error is CancellationException) throw error
            val message = app.getString(R.string.vip_gift_failed)
            viewModel._events.tryEmit(ItemContent(message))
        } finally {
            viewModel.refreshing = false
            // State is read again because it may have changed during the request; any state that
            // is not a VipCenterState is left as is.
            val latest = viewModel._state.value
            if (latest is VipCenterState) {
                viewModel._state.value = latest.copy(refreshing = false)
            }
        }
    }
