package app.voice.room

import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** 按礼物面板的房间号与接收人拉取礼物列表。 */
class RoomLoadContinuation(
    val owner: GiftBottomSheet,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val api = ApiClient.service()
        val sheet = owner
        // roomId and receiverUserId are read when the coroutine runs, not when this object is
        // built. The last argument is always null.
        return api.fetchGiftList(sheet.roomId, sheet.receiverUserId, null)
    }
}
