package app.profile.ui

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import app.chat2.ChatStateStore
import app.chat2.SavedPosition
import app.dispatch3.DispatchRunnable
import app.gift.socket.RoomEventHandler
import app.image.ImageLoader
import app.shop.BubbleActionCoroutine
import app.shop.ShopFragment
import app.shop.StoreFragment
import app.shop.VehicleActionCoroutine
import app.store.model.StoreBubbleModel
import app.store.model.StoreVehicleModel
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch

/**
 * The role of another version that shared [MultiActionLambda]'s kind 4: the room state of that version's room event
 * handler (`app.gift.socket.RoomEventHandler`, which stays out of the build). Nothing builds it. Also its kinds 1
 * (leave a room and close it), 2 (load an image), 3 (save a chat list position), 6 (buy a shop bubble) and 7
 * (buy a store vehicle; only the kept-out vip ActionDispatcher22 builds those two): nothing live builds them. Kept out of the
 * build, under its own name so the two never meet.
 */
internal class MultiActionLambda2(
    private val target: Any?,
    private val value: Int,
    private val extra: Any?,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            4 -> (target as RoomEventHandler).host.onRoomState(extra as LantaRenStateDto, value)
            1 -> {
                val action = extra as String?
                val activity = target as LantaRenActivity
                // A finishing or destroyed activity must not be touched again.
                if (activity.isFinishing || activity.isDestroyed) return
                // Leaving is best effort; a failure here still lets the activity close below.
                try {
                    activity.leaveRoomLocally(value, action)
                } catch (_: Exception) {}
                val decor = activity.window?.decorView
                if (decor != null) {
                    // Without a window the activity finishes at once instead of posting.
                    decor.post(DispatchRunnable(activity, 1))
                } else {
                    activity.finish()
                }
            }
            2 -> ImageLoader.load(target as ImageView, extra as String?, value)
            3 -> {
                val context = (target as Context?)!!
                val key = ChatStateStore.positionKey(context, value)
                val editor = ChatStateStore.prefs(context).edit()
                val position = extra as SavedPosition
                // commit writes synchronously, so the position is stored before this returns.
                editor.putLong("${key}_id", position.id).putInt("${key}_offset", position.offset).commit()
            }
            6 -> {
                val viewModel = (target as ShopFragment).viewModel
                val id = (extra as StoreBubbleModel).id
                // Runs only when the model is idle and both ids are positive, which avoids
                // duplicate or invalid requests.
                if (!viewModel.isBusy && id > 0 && value > 0) {
                    viewModel.viewModelScope.launch(
                        block = BubbleActionCoroutine(viewModel, id, value, true, null, null),
                    )
                }
            }
            7 -> {
                val viewModel = (target as StoreFragment).viewModel
                val id = (extra as StoreVehicleModel).id
                if (!viewModel.isBusy && id > 0 && value > 0) {
                    viewModel.viewModelScope.launch(
                        block = VehicleActionCoroutine(viewModel, id, value, true, null, null),
                    )
                }
            }
        }
    }
}
