/*
 * Routes clicks from many views through one listener. kind picks a branch, and target and payload
 * are cast to that branch's types only at click time, so a mismatched pairing throws
 * ClassCastException on the first click rather than at construction. Depending on the branch, a
 * click forwards a model to an adapter or message callback, dismisses a dialog and then runs an
 * action, or moves the selection in a tab list.
 */
package app.chat2

import android.app.Dialog
import android.view.View
import app.country.GatewayCountryModel
import androidx.lifecycle.lifecycleScope
import app.chat.message.GiftEventMessage
import app.chat.message.ImageMessage
import app.chat.message.RoomInviteMessage
import app.chat.message.SharedPostMessage
import app.chat.message.VoiceMessage
import app.family.FamilyConfirmAction
import app.callbacks2.LambdaDispatcher
import app.family.ui.FamilyPodiumViewHolder
import app.family.ui.FamilyListAdapter
import app.family.ui.FamilyMemberAdapter
import app.family.ui.FamilyMemberModel
import app.family.ui.FamilyRankModel
import app.family.ui.LantaRenAdapter
import app.globalrank.async.GlobalRankAdapter
import app.globalrank.async.UserRankAdapter
import app.tasks.Action
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.network.model.FamilyRankItemDto
import com.solvifen.app.core.network.model.FamilyTransferCandidateDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import kotlinx.coroutines.launch

// One click listener shared by many views; kind selects what a click does.
@Suppress("UNCHECKED_CAST")
class DispatchClickListener(private val target: Any?, private val kind: Int, private val payload: Any?) : View.OnClickListener {
    /**
     * The clicked view is not used; everything comes from the three fields fixed at construction.
     */
    override fun onClick(view: View?) {
        when (kind) {
            1 -> ((target as GlobalRankAdapter).onUserClicked as (LantaRenDto) -> Any?).invoke(payload as LantaRenDto)
            // dispatcher is nullable, so a click made while no dispatcher is set does nothing.
            3 -> (target as PodiumAdapter).dispatcher?.invoke(payload as GatewayCountryModel)
            // The dialog is dismissed first, so it is already closed when the action runs.
            4 -> {
                (target as Dialog).dismiss()
                (payload as Action).onClick.invoke()
            }
            // For message kinds the target itself is the callback, and a null target makes the
            // click a no-op.
            6 -> (target as ((GiftEventMessage) -> Unit)?)?.invoke(payload as GiftEventMessage)
            7 -> {
                val message = target as ImageMessage
                // A burn photo that is already viewed (isBurnPhoto and burnViewed both true) skips
                // the callback; an ordinary image always calls it.
                if (!message.isBurnPhoto || !message.burnViewed) {
                    (payload as ((ImageMessage) -> Unit)?)?.invoke(message)
                }
            }
            8 -> (target as ((RoomInviteMessage) -> Unit)?)?.invoke(payload as RoomInviteMessage)
            9 -> (target as ((SharedPostMessage) -> Unit)?)?.invoke(payload as SharedPostMessage)
            10 -> (target as ((VoiceMessage) -> Unit)?)?.invoke(payload as VoiceMessage)
            15 -> {
                (target as Dialog).dismiss()
                val activity = payload as FamilyDetailActivity
                // The confirm runs in the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed.
                activity.lifecycleScope.launch { FamilyConfirmAction(activity).run() }
            }
            16 -> (target as FamilyMemberAdapter).clickHandler.invoke(payload as FamilyMemberModel)
            17 -> (target as FamilyListAdapter).onItemClick.invoke(payload as FamilyRankModel)
            18 -> (target as FamilyPodiumViewHolder).onClick.invoke(payload as FamilyRankModel?)
            19 ->
                (target as LantaRenAdapter).onItemClick.invoke(payload as LantaRenDto)
            20 -> (target as LambdaDispatcher).invoke(payload as FamilyRankItemDto)
            21 -> (target as FamilyListAdapter).onItemClick.invoke(payload as FamilyTransferCandidateDto)
            27 -> {
                // -1 is RecyclerView.NO_POSITION, returned while the holder is not bound to an
                // adapter item; such clicks are dropped.
                val position = (target as RecyclerView.ViewHolder).bindingAdapterPosition
                if (position != -1) {
                    val adapter = payload as UserRankAdapter
                    val previous = adapter.selectedTabPosition
                    adapter.selectedTabPosition = position
                    // Both rows are rebound so the old one loses the selection and the new one
                    // gains it. For example, moving from 0 to 2 notifies items 0 and 2, and the
                    // callback then gets items[2].
                    adapter.notifyItemChanged(previous)
                    adapter.notifyItemChanged(adapter.selectedTabPosition)
                    (adapter.callback as (Any?) -> Any?).invoke(adapter.items[position])
                }
            }
            else -> {
                // Every kind without its own branch, such as 2, 5 or 22, lands here and needs a
                // Dialog target and a no-argument lambda payload.
                val dialog = target as Dialog
                dialog.dismiss()
                (payload as () -> Unit).invoke()
            }
        }
    }
}
