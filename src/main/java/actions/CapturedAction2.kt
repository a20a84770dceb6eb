package actions

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bindings.SvgaLayerBinding
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import databases.DatabaseRequest
import drafts.EditorDraft
import gates.RequestGate
import images.ResourceBitmapLoader
import lazyvalues.LazyValue
import music.MusicStoreProvider
import prompts.PromptController
import roommenu.RoomMenuItem
import roommenu.RoomMenuSheet
import scrolling.ScrollableFragment
import sheets.SheetFragment
import snapshots.EditorSnapshot
import sqlite.DatabaseOpener
import storage.AppStorage
import storagescreens.StorageDialogFragment
import storagescreens.StorageFragment
import storagescreens.StorageOwner
import throttle.ClickThrottle

/**
 * The kinds of [CapturedAction] that another version built (0–4, 6, 11–13, 18–20, 22, 25–28 and the scrolling-fragment
 * default): a VIP pager's scroll check, an animated icon's reset, a room menu by role, an editor snapshot, the broker
 * members' invite button, a request gate, a sheet's close, lazy values and in-memory databases, the music store's
 * preferences, a prompt's close callback and app-storage holders, each naming classes or members that only that
 * version has. No file constructs these kinds (the build's files construct 14 and 21). Kept out of the build, under
 * its own name so the two never meet.
 */
class CapturedAction2(val receiver: Any?, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Whether the current pager page can still scroll up
                val activity = receiver as VipCenterActivity
                if (activity.binding.pager.visibility == View.VISIBLE) {
                    // The pager's first child is used as the page list. If it is not a
                    // RecyclerView, the result is false.
                    val recycler = activity.binding.pager.getChildAt(0) as? RecyclerView
                    val page = if (recycler != null) {
                        recycler.K(activity.binding.pager.currentItem)?.itemView
                    } else {
                        null
                    }
                    page != null && page.canScrollVertically(-1)
                } else {
                    false
                }
            }
            1 -> {
                // Animation finished: drop its state and show the static icon again
                val view = receiver as AnimatedIconView
                view.playbackEntity = null
                view.playbackListener = null
                view.playbackSource = null
                val binding = view.binding
                binding.svgaView.visibility = View.GONE
                binding.iconView.visibility = View.VISIBLE
                Unit
            }
            2 -> {
                (receiver as SvgaLayerBinding).svgaView.visibility = View.GONE
                Unit
            }
            3 -> BitmapFactory.decodeResource((receiver as ResourceBitmapLoader).context.resources, 2131231836)
            4 -> {
                // Menu entries depend on the user's role in the room (1 and 2)
                val role = (receiver as RoomMenuSheet).userRole
                // Any role other than 1 or 2 gets an empty list. Entries keep the order in which
                // they are added here.
                val list = ArrayList<RoomMenuItem>()
                if (role == 1) {
                    list.add(RoomMenuItem(2131887662, 2131232471, "lock_room"))
                    list.add(RoomMenuItem(2131888230, 2131232474, "change_seat"))
                    list.add(RoomMenuItem(2131890193, 2131232466, "theme"))
                }
                if (role == 1) {
                    list.add(RoomMenuItem(2131890173, 2131232472, "logs"))
                }
                if (role == 1 || role == 2) {
                    list.add(RoomMenuItem(2131886513, 2131232468, "clear_chat"))
                }
                if (role == 1 || role == 2) {
                    list.add(RoomMenuItem(2131888340, 2131232475, "music"))
                    list.add(RoomMenuItem(2131890171, 2131232470, "effects"))
                }
                if (role == 1 || role == 2) {
                    list.add(RoomMenuItem(2131886898, 2131232469, "display"))
                }
                if (role == 1) {
                    list.add(RoomMenuItem(2131890170, 2131232467, "battle"))
                }
                list
            }
            6 -> {
                val draft = receiver as EditorDraft
                EditorSnapshot(draft.primaryId, draft.secondaryId, draft.label, draft.level, draft.items, draft.enabled)
            }
            11 -> {
                val activity = receiver as DordeMexBrokerMembersActivity
                val intent = Intent(activity, DordeMexInviteActivity::class.java).putExtra("role", "broker")
                    .putExtra("query", null as String?)
                // Ignore repeated taps within 600 ms
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // The last-click time lives in ClickThrottle rather than in this activity.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
                Unit
            }
            12 -> {
                (receiver as RequestGate).busy = false
                Unit
            }
            13 -> {
                (receiver as SheetFragment).handleClose()
                Unit
            }
            18 -> (receiver as LazyValue).value()
            // ":memory:" opens an SQLite database that is held only in memory.
            19 -> (receiver as DatabaseOpener).open(":memory:")
            20 -> {
                val request = receiver as DatabaseRequest
                request.opener.open(request.fileName)
            }
            // Mode 0 is Context.MODE_PRIVATE.
            22 -> (receiver as MusicStoreProvider).context.getSharedPreferences("voice_music_store", 0)
            25 -> {
                val prompt = receiver as PromptController
                // The callback runs only after the prompt has been closed.
                prompt.close()
                prompt.onClosed.invoke()
                Unit
            }
            26 -> AppStorage((receiver as StorageFragment).W().applicationContext)
            27 -> AppStorage((receiver as StorageDialogFragment).W().applicationContext)
            28 -> AppStorage((receiver as StorageOwner).context)
            else -> {
                val scrollContainer = (receiver as ScrollableFragment).viewBinding?.scrollContainer
                scrollContainer != null && scrollContainer.canScrollVertically(-1)
            }
        }
    }
}
