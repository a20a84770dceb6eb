package app.bridge

import android.os.Bundle
import app.archive.ArchiveListAdapter
import app.cardgame.core.CardGamePresenter
import app.chat2.HomeRoomsFragment
import app.chat2.RoomJoinCallback
import app.common.ArchiveHolder
import app.entertainment.game.CreateOrderCoroutine
import app.entertainment.game.EntertainmentRoomController
import app.geometry.HitTests
import app.hand.CardHandView
import app.joincode.CodeEntryDialog
import app.media.edit.SwitchLambda
import app.rooms.JoinRoomAction
import app.cardgame2.ToastCategory
import app.cardgame2.ToastIcon
import app.withdraw.PriceTrail
import app.withdraw.WithdrawFlowSheet
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

/*
 * RoomActionCallback's kinds 6 and the else arm, of another version, moved here unchanged (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
/**
 * Three-argument dispatcher keyed on kind; owner is cast per branch.
 */
class RoomActionCallback2(
    val owner: Any?,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val nil = Unit
        val host = owner
        return when (kind) {
            6 -> nil.also {
                val id = p1 as Int
                val dto = p2 as WithdrawAccountCreateRequestDto
                val done = p3 as (Any?) -> Any?
                val v = host as WithdrawFlowSheet
                // The create request runs only after the pin step via withPin.
                v.withPin(done, PriceTrail(v, id, dto, 0))
            }
            else -> {
                val billNo = p1 as String?
                val type = p2 as String?
                val text = p3 as String?
                if (type == "mg_common_game_create_order") {
                    val controller = host as EntertainmentRoomController
                    val mgUserId = (controller.host.mgUserIdProvider.invoke() as Number).toInt()
                    // A non-positive user id means no order is created.
                    if (mgUserId > 0) {
                        controller.host.scope.launch { CreateOrderCoroutine(text, controller, mgUserId).run() }
                    }
                }
                nil
            }
        }
    }
}
