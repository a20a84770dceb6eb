/*
 * Dispatches a three-argument callback by `kind` on an untyped `owner`. Kind 1 shows a card-table
 * toast and kind 2 decides whether a touch starts dragging a card. Kind 3 forwards an archive item
 * action, kind 4 opens a passcode join dialog for a room, and kind 6 puts a withdraw-account
 * request behind a PIN step. Every other kind starts an order coroutine, but only for one message
 * type. Each arm casts the owner and arguments to what it needs, so a mismatch throws
 * ClassCastException. Kind 2 returns a Boolean saying whether a drag began; the others return
 * Unit.
 */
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
 * RoomActionCallback's kinds 1 to 4, 6 and the else arm, of another version (kept out of the build,
 * under its own name so the two never meet): no file in the tree builds kinds 1 and 6, only TrixGameModule (kept out
 * for good) builds 2 to 4, and they read classes or members that this version does not hold (the card presenter's
 * `tableView.toast`, CardHandView's drag state, `app.geometry.HitTests`, ArchiveHolder, RoomJoinCallback, JoinRoomAction).
 */
class RoomActionCallback2(
    val owner: Any?,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * The three parameters mean different things per kind, as the casts in each arm show.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val nil = Unit
        val host = owner
        return when (kind) {
            1 -> nil.also {
                val text = p1 as String
                val icon = p2 as ToastIcon
                val where = p3 as ToastCategory
                val tableView = (host as CardGamePresenter).tableView
                val toast = tableView.toast
                // The toast's vertical offset comes from the table insets, and onToastShown runs
                // only after show was called.
                val offset = tableView.insets.toastTop()
                toast.show(text, icon, where, offset, 2400.0f)
                tableView.onToastShown()
            }
            2 -> {
                val tx = p1 as Float
                val ty = p2 as Float
                val pressure = p3 as Float
                val hand = host as CardHandView
                val currentLayout = hand.layout
                val cards = hand.cards
                // -1 means no card was hit; it stays -1 when there is no layout or no cards.
                var hit = -1
                if (currentLayout != null) {
                    val geometry = hand.cardBounds
                    // The shared bounds list is cleared and refilled on every touch, so bounds
                    // from an earlier layout are never tested.
                    geometry.clear()
                    for (card in cards) {
                        geometry.add(hand.boundsOf(card))
                    }
                    // The padding grows with the layout scale: a scale of 1.5 gives 9.0.
                    val radius = (6.0f * currentLayout.scale).toDouble()
                    val px = tx.toDouble()
                    val py = ty.toDouble()
                    if (geometry.isNotEmpty()) {
                        // Topmost card first: exact bounds, then padded bounds, then the outer edges.
                        hit = geometry.indices.reversed().firstOrNull { HitTests.contains(geometry[it], 0.0, px, py) }
                            ?: geometry.indices.reversed().firstOrNull { HitTests.contains(geometry[it], radius, px, py) }
                            ?: when {
                                // A touch outside every padded card can still select the first
                                // card, which is tested before the last, through hitsEdge with the
                                // given radius.
                                HitTests.hitsEdge(geometry.first(), radius, px, py, true) -> 0
                                HitTests.hitsEdge(geometry.last(), radius, px, py, false) -> geometry.lastIndex
                                else -> -1
                            }
                    }
                }
                // getOrNull turns a hit of -1, or an index past the list, into no card.
                val n = cards.getOrNull(hit)
                val id = n?.id
                val lookupLog = "touch card=${id ?: "-"} index=$hit of=${cards.size} x=${Math.round(tx)} y=${Math.round(ty)}"
                var begun = false
                val f = cards.getOrNull(hit)
                // Disabled cards and cards that are leaving never start a drag.
                if (f != null && !f.disabled && !f.leaving) {
                    val cardId = f.id
                    val drag = hand.dragController
                    // A drag starts only when dragging is enabled and nothing is dragging or
                    // pending. When dragging is restricted, the card must also be in allowedIds.
                    if (drag.enabled && drag.draggingId == null && drag.pending == null &&
                        (!drag.restricted || drag.allowedIds.contains(cardId))
                    ) {
                        // All motion fields are reset, so velocity and offsets from a previous
                        // drag do not carry into this one.
                        drag.draggingId = cardId
                        drag.moved = false
                        drag.startX = tx
                        drag.startY = ty
                        drag.lastX = tx
                        drag.lastY = ty
                        drag.startPressure = pressure
                        drag.dragX = 0.0f
                        drag.dragY = 0.0f
                        drag.velocityX = 0.0f
                        drag.velocityY = 0.0f
                        val view = drag.view
                        val dragged = view.cardsById[cardId]
                        if (dragged != null) {
                            view.draggedCard = dragged
                            view.dragStartSpread = view.spread
                            // Raising the dragged card and the hand view makes them draw above
                            // their siblings while moving.
                            dragged.view.translationZ = 50.0f
                            view.translationZ = 95.0f
                        }
                        begun = true
                    }
                }
                // Once a drag begins, the parent is told not to intercept, so a scrolling
                // container does not take over the gesture.
                if (begun) hand.parent?.requestDisallowInterceptTouchEvent(true)
                begun
            }
            3 -> nil.also {
                val first = p1 as Int
                val second = p2 as Int
                val text = p3 as String?
                ((host as ArchiveHolder).owner as ArchiveListAdapter).onItemAction(first, second, text)
            }
            4 -> {
                val liveRoom = p1 as LantaRenDto
                val mode = p2 as Int
                val pr = p3 as Long
                val archiveFragment = host as HomeRoomsFragment
                val ctx = archiveFragment.requireContext()
                val liveRoomHostName = liveRoom.nick_name
                val liveRoomHostAvatarUrl = liveRoom.head_image
                val jr = CodeEntryDialog()

                // The dialog always opens in JOIN mode; it gets owner name and avatar only when
                // they are present.
                val bundle = Bundle()
                bundle.putString("mode", "JOIN")

                // Associate host name and avatar URL to the dialog UI.
                if (!liveRoomHostName.isNullOrBlank()) {
                    // The name is trimmed; a null or blank name is left out of the bundle.
                    bundle.putString("owner_name", liveRoomHostName.trim())
                }
                if (!liveRoomHostAvatarUrl.isNullOrBlank()) {
                    bundle.putString("owner_avatar_url", liveRoomHostAvatarUrl.trim())
                }
                jr.arguments = bundle

                // The callback gets the room and the requested mode; the model carries the
                // context, room and target id for the join.
                jr.callback = RoomJoinCallback(liveRoom, mode, 0)

                val lantaRenBinding = JoinRoomAction(0)
                lantaRenBinding.context = ctx
                lantaRenBinding.room = liveRoom
                lantaRenBinding.targetId = pr
                jr.model = lantaRenBinding

                // The dialog is shown from the fragment under a fixed tag.
                archiveFragment.showDialogSafely(jr, "LantaRenPasscodeJoinDialog")
                nil
            }
            6 -> nil.also {
                val id = p1 as Int
                val dto = p2 as WithdrawAccountCreateRequestDto
                val done = p3 as (Any?) -> Any?
                val v = host as WithdrawFlowSheet
                // The request is passed to withPin together with the completion `done`, wrapped in
                // a PriceTrail with the account id and request.
                v.withPin(done, PriceTrail(v, id, dto, 0))
            }
            else -> {
                val billNo = p1 as String?
                val type = p2 as String?
                val text = p3 as String?
                if (type == "mg_common_game_create_order") {
                    val controller = host as EntertainmentRoomController
                    // The provider must return a Number; its value is truncated to Int.
                    val mgUserId = (controller.host.mgUserIdProvider.invoke() as Number).toInt()
                    // A non-positive id means no user, so no order coroutine is launched.
                    if (mgUserId > 0) {
                        controller.host.scope.launch { CreateOrderCoroutine(text, controller, mgUserId).run() }
                    }
                }
                nil
            }
        }
    }
}
