/*
 * Runs one posted action picked by [kind], casting [target] and [argument] to the types that kind
 * expects; a kind with no branch does nothing. The branches reload or resettle the home rooms
 * list, post a host callback, show the search keyboard, open a date picker, pass an intent to a
 * result handler, save computed settings, show a sheet, scroll a form field into view, load a tile
 * image and publish connectivity state. Each `as` cast throws when a kind is paired with the wrong
 * types, so whoever builds the runnable must match them.
 */
package app.image.webp

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.NetworkCapabilities
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import app.callbacks.AgencyRankState
import app.callbacks.ResultHandler
import app.chat.deps.ChatInputDeps
import app.chat2.AnimationSettleCoroutine
import app.chat2.ChatStateStore
import app.chat2.HomeRoomsFragment
import app.chat2.HomeTab
import app.chat2.UpMicContinuationState
import app.connectivity.ConnectivityEmitter
import app.dispatch4.DatePickerBinding
import app.frames.DecodedFrame
import app.globalrank.async.GlobalRankAdapter
import app.host.AnimationCallback
import app.host.HostActivity
import app.host.HostCallback
import app.valnoto.RoomActionLambda
import app.network2.NetworkMonitor
import app.observers.ListenerOwner
import app.picker.PickerHost
import app.processing.ChatItemType
import app.recharge.OpenChatRequest
import app.recharge.RechargeBridgeEvent
import app.session2.UserSession2
import app.sheet.CategoryPickerFragment
import app.tasks.PostAction
import app.wallet2.TileViewHolder
import ui.sheet.DialogShowHelper
import app.ui.sheet.SheetRequest
import app.util3.EmptySettingsValue
import app.viewstate.ErrorFormatter
import app.voice.room.DeferredActionRunnable
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import com.solvifen.app.feature.search.SearchActivity
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.EntryActivity
import java.io.File
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [DispatchRunnable]'s kinds (1, 2, 4, 7, 8, 13, 22, 23, 25): posted actions of
 * screens and holders that no file of this tree holds. No file constructs DispatchRunnable with
 * these kinds. Kept out of the build, under its own name so the two never meet.
 */
class DispatchRunnable2(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val fragment = target as HomeRoomsFragment
                // Reloads only while the view exists and the selected country is still the one
                // this action was posted for, so a country switched since posting skips the
                // reload; the list is emptied and its status reset before the party tab loads
                // again.
                if (fragment.rootView != null && fragment.selectedCountryId == argument as Int?) {
                    fragment.updatePartyRooms(emptyList())
                    fragment.partyStatusAdapter.setState(UpMicContinuationState, false)
                    fragment.loadTab(HomeTab.PARTY, true, false, false)
                }
            }
            2 -> {
                val fragment = target as HomeRoomsFragment
                // Cleared before any check, so the fragment treats this pending action as done
                // even when the view checks below fail.
                fragment.refreshRunnable = null
                val lifecycleOwner = fragment.viewLifecycleOwnerLiveData.value
                if (lifecycleOwner != null && fragment.isAdded) {
                    val frameView = argument as View?
                    if (fragment.rootView === frameView) {
                        val job = fragment.stateJob
                        if (job != null) {
                            // The previous job is cancelled before a new one starts, so at most
                            // one settle coroutine runs, and the new one is tied to the view's
                            // lifecycle scope.
                            job.cancel(null)
                        }
                        fragment.stateJob = lifecycleOwner.lifecycleScope.launch { AnimationSettleCoroutine(fragment, frameView).invoke() }
                    }
                }
            }
            4 -> {
                val activity = target as HostActivity
                val callback = argument as HostCallback
                // The callback runs on a later turn of the activity's handler, not inside this
                // run.
                activity.handler.post(AnimationCallback(callback, activity))
            }
            7 -> {
                val activity = target as SearchActivity
                val input = argument as EditText
                val manager = activity.getSystemService(InputMethodManager::class.java)
                // A null service shows no keyboard; flag 1 is InputMethodManager.SHOW_IMPLICIT.
                manager?.showSoftInput(input, 1)
            }
            8 -> {
                val host = target as PickerHost
                val itemType = argument as ChatItemType
                (host.picker as DatePickerBinding).show(itemType, 3)
            }
            22 -> (target as ResultHandler).handle(argument as Intent)
            23 -> {
                val settings = argument as EmptySettingsValue
                val holder = target as AgencyRankState
                try {
                    // A failure in compute or save is logged through the settings' delegate
                    // instead of escaping the runnable.
                    settings.save(holder.compute())
                } catch (ex: Exception) {
                    settings.delegate.log(ex)
                }
            }
            25 -> {
                val activity = target as HostActivity
                // A destroyed activity shows no sheet.
                if (!activity.isDestroyed) {
                    activity.sheetPresenter().show(activity, argument as SheetRequest)
                }
            }
            10 -> {
                val view = target as View
                val activity = argument as EditFamilyInfoActivity
                val rect = Rect()
                view.getDrawingRect(rect)
                val scrollView = activity.binding.scrollView as ScrollView
                // Turns the view's drawing rect into the scroll view's coordinates, so rect.top is
                // the field's offset inside the scrolled content.
                scrollView.offsetDescendantRectToMyCoords(view, rect)
                // Leaves a dimension's worth of space above the field; for example, a top of 500
                // with a 48 px dimension scrolls to 452, while a top of 20 gives -28 and is
                // clamped to 0.
                val top = rect.top - activity.resources.getDimensionPixelSize(2131165189)
                scrollView.smoothScrollTo(scrollView.scrollX, if (top >= 0) top else 0)
            }
            17 -> {
                val holder = target as TileViewHolder
                val imageView = holder.imageView
                val boundUrl = imageView.getTag(R.id.tag_webp_url) as? String
                val requestedUrl = argument as String?
                if (boundUrl != requestedUrl || !imageView.isAttachedToWindow || ErrorFormatter.shouldSkip(imageView)) return
                val metrics = imageView.resources.displayMetrics
                // A view not yet laid out borrows the screen width, and its height then copies the
                // width; on a 1080 px wide screen that gives 1080x1080.
                var width = if (imageView.width > 0) imageView.width else metrics.widthPixels
                var height = if (imageView.height > 0) imageView.height else width
                // Both sides are kept at 1 or more, because Glide's override rejects sizes below
                // 1.
                if (width < 1) width = 1
                if (height < 1) height = 1
                // Any exception thrown while the request is built or started is swallowed, so a
                // failed tile load never crashes the post.
                runCatching {
                    Glide.with(imageView).load(requestedUrl)
                        .override(width, height)
                        .b()
                        .u(2131231555)
                        .l(2131231555)
                        .g()
                        .into(imageView)
                }
            }
            // DispatchRunnable's kind 13 (BaseStateTracker): built only by that file, kept out for good.
            13 -> {
                @Suppress("UNCHECKED_CAST")
                val stream = target as List<ConnectivityEmitter>
                val owner = argument as ListenerOwner
                // Every emitter gets the owner's current state, in list order.
                for (listener in stream) {
                    listener.publish(owner.state)
                }
            }
        }
    }
}
