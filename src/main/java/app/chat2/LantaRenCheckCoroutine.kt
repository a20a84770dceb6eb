package app.chat2

import com.solvifen.app.core.network.model.CheckMyLantaRenResponseDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载我的房间卡，自有房间再补充人数。
 */
suspend fun ChatController.checkLantaRen(roomId: Int) {
    val card = try {
        val dto: CheckMyLantaRenResponseDto = withContext(Dispatchers.IO) { loadMyRoom(roomId) }
        dto.toMyRoomCard()  // DTO → domain model
    } catch (error: Exception) {
        // Cancellation must propagate so the coroutine stops; any other failure leaves the card
        // unchanged.
        if (error is CancellationException) throw error
        return  // 加载失败 → 直接返回
    }
    if (!isAlive() || currentRoom == null) return  // 页面已失效 → 丢弃
    // 第一次 setState：写入房间基础信息
    updateMyCard(card)
    // 仅 OwnedRoom 才需要查人数
    if (card !is OwnedRoom) return
    // 在 IO 上拉取当前人数
    val audienceCount = runCatching {
        withContext(Dispatchers.IO) { loadAudience(card) }
    }.getOrNull() ?: return  // 失败保持首次 setState 的结果
    if (!isAlive() || currentRoom == null) return  // 拉完再次确认页面仍有效
    // 第二次 setState：仅更新人数，且只在卡片仍是同一房间时写回。
    val current = myCardAdapter.state as? OwnedRoom ?: return  // 当前已不是 OwnedRoom → 跳过
    // The card must still be the same room, or this count would land on another room's card.
    if (current.roomId != card.roomId) return
    // A negative count is shown as 0, e.g. -1 becomes 0.
    myCardAdapter.setState(current.withAudience(if (audienceCount < 0) 0 else audienceCount))  // 写回人数（负数兜底归 0）
}
