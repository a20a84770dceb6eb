/*
 * Runs one of several UI callbacks, chosen by the integer selector fixed at construction. The
 * receiver and both call arguments are cast to the types the chosen arm needs, so a caller must
 * pair each selector with matching objects or the cast throws. Three arms (19, 17 and the
 * fallback) share one purchase flow: pick a price, format price and duration labels, then show a
 * confirmation dialog for ShopAction.BUY or open the recipient picker for any other action. The
 * remaining arms forward a withdraw submit, minimize the voice bubble, cache and push an avatar
 * bitmap to a card table, format a room string, or open a user's home page.
 */
package app.vip.center

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import app.media.edit.SwitchLambda
import app.bootstrap.C2cDeleteMessagesAction2
import app.bootstrap.VoiceChatUtils
import app.chat.message.ChatActionFunction
import app.chat.message.ChatAdapter
import app.chat.message.ChatRowItem
import app.chat.message.RowCallbackInvoker
import app.coroutine.CpCatalogItemModel
import app.dispatch3.VoiceBubbleManager
import app.friendpicker.FriendPickerDialog
import app.friendpicker.PrivacySetting
import app.games.room.CardGameTable
import app.gift.socket.RoomEventHandler
import app.valnoto.RoomActionLambda
import app.media.support.MusicTrack
import app.picker.AgencyPicker
import app.profile.relations.PageFragment
import app.profile.relations.ProfileRelationUserModel
import app.profile.ui.MultiActionLambda
import app.bridge.SettingsCallback
import app.shop.CpFragment
import app.shop.FeedFragment
import app.shop.ShopAction
import app.shop.ShopFragment
import app.shop.ShopFragmentCallback
import app.shop.StoreFragment
import app.store.model.StoreBubbleModel
import app.store.model.StoreFrameModel
import app.store.model.StoreVehicleModel
import androidx.core.view.WindowCompat
import app.ui.binding.ButtonRowBinding
import app.dispatch4.ReflectUtils
import app.util.PathParser
import app.garratia.LantaRenDeps
import app.withdraw.ChatFragment
import app.withdraw.WithdrawFlowSheet
import app.ui.dialog.TrackMenuListener
import app.settings.ui.ActionClickListener
import app.settings.ui.CodeTarget
import app.settings.ui.DispatchLambda
import app.settings.ui.PhoneMode
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SendCodeResponseDto
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import com.solvifen.app.core.ui.VerificationChannelCardView
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.settings.ui.PasswordActivity
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.solvifen.app.feature.voice.bottombar.LantaRenBottomBarLayout
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import com.opensource.svgaplayer.SVGAVideoEntity
import feature.voice.bottombar.BottomBarSpan
import kotlinx.coroutines.ExperimentalCoroutinesApi
import ui.toast.ToastHelper

/**
 * The roles of another version that shared [ActionDispatcher2]'s selectors (17, 19; 14, the transfer PIN submit of the kept-out TransferActionHandler; 4, the room bubble's minimize over the
 * garratia LantaRenDeps that nothing builds; and the else arm, the vehicle store's buy/gift over `StoreFragment`, which stands nowhere): callbacks of
 * screens and fragments that no file of this tree holds. No file constructs ActionDispatcher2 with
 * these selectors. Kept out of the build, under its own name so the two never meet.
 */
class ActionDispatcher22(val receiver: Any?, val selector: Int) : (Any?, Any?) -> Any? {
    /**
     * The types of arg1 and arg2 depend on the selector. Every arm returns Unit except 8, which
     * returns the formatted String.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (selector) {
            // The transfer PIN sheet's submit (TransferActionHandler 2, kept out for good): the
            // wallet view model's `submitWithdraw(pin, callback)` stands nowhere.
            14 -> {
                // The nullable string is handed to submitWithdraw as is. The caller's callback is
                // not passed directly but wrapped in a SwitchLambda bound to the host with
                // selector 17.
                val select = arg1 as String?
                val action = arg2 as Function1<Any?, Unit>
                val host = receiver as ChatFragment
                val destinationLambda = SwitchLambda(host, 17, action)
                host.viewModel.submitWithdraw(select, destinationLambda)
                return Unit
            }
            4 -> {
                // arg1 must be a non-null Int because the cast is to a non-nullable type. The
                // display name may be null and is forwarded unchanged.
                val userId = arg1 as Int
                val displayName = arg2 as String?
                VoiceBubbleManager.minimize((receiver as LantaRenDeps).activity, userId, displayName)
                return Unit
            }
            19 -> {
                val select = arg1 as StoreFrameModel
                val action = arg2 as ShopAction
                val host = receiver as FeedFragment
                // Both labels are built before the branch on the action, so the dialog and the
                // picker show the same text. The price label is the plain decimal form of
                // priceDiamonds, so 300 becomes "300".
                val durationLabel = app.vip.center.AppUtils.formatDurationLabel(host.requireContext(), select.durationDays)
                val priceLabel = select.priceDiamonds.toString()
                // Only ShopAction.BUY gets the confirmation dialog. Every other action value falls
                // through to the recipient picker below.
                if (action == ShopAction.BUY) {
                    // The arguments go to the format string in the order name, price, duration.
                    val message = host.getString(R.string.shop_buy_confirm_message, select.name, priceLabel, durationLabel)
                    // This function is the step the positive button runs. It reaches the button
                    // through ActionClickListener, which also receives the dialog.
                    val function = ChatActionFunction(host, 14, select)
                    val binding = ButtonRowBinding.inflate(host.layoutInflater)
                    binding.title.setText(R.string.shop_buy_confirm_title)
                    binding.message.text = message
                    binding.positive.setText(R.string.login_button)
                    binding.negative.setText(R.string.shop_buy_cancel)
                    // The dialog uses the inflated row layout as its whole view. Because it is
                    // cancelable, back or an outside tap closes it without running the purchase
                    // function.
                    val dialog = AlertDialog.Builder(host.requireContext())
                        .setView(binding.root)
                        .setCancelable(true)
                        .create()
                    // The window can be null, hence the safe call. Passing false to
                    // setDecorFitsSystemWindows lets the dialog content lay out behind the system
                    // bars.
                    dialog.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
                    // The listeners are attached after create() because both need the dialog
                    // instance. Positive uses ActionClickListener selector 10; negative uses
                    // VipDialogDismissListener selector 20.
                    binding.positive.setOnClickListener(ActionClickListener(dialog, 10, function))
                    binding.negative.setOnClickListener(VipDialogDismissListener(dialog, 20))
                    dialog.show()
                    return Unit
                }
                // In the gift path, DispatchLambda2 (selector 12) and a SwitchLambda (selector 24)
                // become the picker's two callbacks. The casts only check that each object is a
                // one-argument function.
                val dispatchLambda = DispatchLambda2(select, 12)
                val callback = SwitchLambda(host, 24, select)
                VoiceChatUtils.showRecipientPicker(host, select.name, select.priceDiamonds, durationLabel, dispatchLambda as (Any?) -> Unit, callback as (Any?) -> Unit)
                return Unit
            }
            17 -> {
                val select = arg1 as StoreBubbleModel
                val action = arg2 as ShopAction
                val options = select.priceOptions
                // Picks the first option flagged isDefault, else the last option, else null for an
                // empty list. For options 7, 30 (default) and 90 days, the 30-day option is
                // chosen; with no default, the 90-day one is.
                val chosenOption = options.firstOrNull { it.isDefault } ?: options.lastOrNull()
                val optionId = chosenOption?.id ?: 0
                val host = receiver as ShopFragment
                // Catches an empty option list and any option whose id is zero or negative. A
                // centered toast is shown and neither the dialog nor the picker opens.
                if (optionId <= 0) {
                    ToastHelper.showCenteredToast(host.requireContext(), R.string.shop_buy_exception)
                    return Unit
                }
                // chosenOption is non-null past the guard, because a null option yields optionId 0
                // and returns early. The fallbacks of 0 only satisfy the nullable type.
                val durationLabel = app.vip.center.AppUtils.formatDurationLabel(host.requireContext(), chosenOption?.durationDays ?: 0)
                val priceLabel = (chosenOption?.price ?: 0).toString()
                if (action == ShopAction.BUY) {
                    val message = host.getString(R.string.shop_buy_confirm_message, select.name, priceLabel, durationLabel)
                    // The chosen optionId travels with the model into the purchase lambda, so the
                    // confirmed buy uses the same option the dialog described.
                    val lambda = MultiActionLambda(host, select, optionId, 6)
                    val binding = ButtonRowBinding.inflate(host.layoutInflater)
                    binding.title.setText(R.string.shop_buy_confirm_title)
                    binding.message.text = message
                    binding.positive.setText(R.string.login_button)
                    binding.negative.setText(R.string.shop_buy_cancel)
                    val dialog = AlertDialog.Builder(host.requireContext())
                        .setView(binding.root)
                        .setCancelable(true)
                        .create()
                    dialog.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
                    // The pattern matches arm 19 but with different selectors: ActionClickListener
                    // 9 and VipDialogDismissListener 18.
                    binding.positive.setOnClickListener(ActionClickListener(dialog, 9, lambda))
                    binding.negative.setOnClickListener(VipDialogDismissListener(dialog, 18))
                    dialog.show()
                    return Unit
                }
                // The picker receives the numeric price here, not the string label used in the
                // dialog.
                val priceValue = chosenOption?.price ?: 0
                val dispatchLambda = DispatchLambda2(select, 9)
                // The callback carries the host, the model and the chosen optionId, so a gift uses
                // the same option as a purchase would.
                val callback = C2cDeleteMessagesAction2(host, select, optionId, 1)
                VoiceChatUtils.showRecipientPicker(host, select.name, priceValue, durationLabel, dispatchLambda as (Any?) -> Unit, callback as (Any?) -> Unit)
                return Unit
            }
            16 -> {
                val select = arg1 as String
                val imageBitmap = arg2 as Bitmap?
                val host = receiver as CardGameTable
                // With no active session the bitmap is dropped; it is neither cached nor applied.
                val session = host.activeSession
                if (session == null) {
                    return Unit
                }
                val pods = session.tableView.pods
                // The bitmap, possibly null, is stored under the avatar key first. It is then
                // pushed to every controller whose model's avatarKey matches; controllers with a
                // null model never match.
                pods.results.put(select, imageBitmap)
                for (controller in pods.controllers.values) {
                    if (controller.model?.avatarKey == select) {
                        controller.setAvatar(imageBitmap)
                    }
                }
                // Only overlays currently showing are redrawn; hidden ones are left untouched.
                for (currentController in session.cardPresenter.overlays) {
                    if (currentController.showing) {
                        currentController.redraw()
                    }
                }
                // The module is optional, and reset runs only after the avatars and overlays are
                // updated.
                session.module?.reset()
                return Unit
            }
            8 -> {
                val select = arg1 as Int
                val place = arg2 as Array<*>
                // Returns the formatter's result for the given id and argument array. The cast
                // throws if the formatter yields anything but a String.
                return (receiver as RoomEventHandler).roomHost.formatter(select, place) as String
            }
            2 -> {
                // Only the user id is used. The Drawable in arg2 is cast but never read.
                val tabName = arg1 as ProfileRelationUserModel
                val entryList = arg2 as Drawable?
                val host = receiver as PageFragment
                val intent = UserHomeActivity.newIntent(host.requireContext(), tabName.userId)
                host.startActivity(intent)
                return Unit
            }
            else -> {
                // This arm handles every selector not matched above, unknown ones included, so any
                // such selector must come with a StoreVehicleModel and a ShopAction.
                val select = arg1 as StoreVehicleModel
                val action = arg2 as ShopAction
                val options = select.priceOptions
                val chosenOption = options.firstOrNull { it.isDefault } ?: options.lastOrNull()
                val optionId = chosenOption?.id ?: 0
                val host = receiver as StoreFragment
                if (optionId <= 0) {
                    ToastHelper.showCenteredToast(host.requireContext(), R.string.shop_buy_exception)
                    return Unit
                }
                val durationLabel = app.vip.center.AppUtils.formatDurationLabel(host.requireContext(), chosenOption?.durationDays ?: 0)
                val priceLabel = (chosenOption?.price ?: 0).toString()
                if (action == ShopAction.BUY) {
                    val message = host.getString(R.string.shop_buy_confirm_message, select.name, priceLabel, durationLabel)
                    // The flow is the same as the bubble store's, with vehicle-specific selectors:
                    // MultiActionLambda 7, ActionClickListener 12 and VipDialogDismissListener 21.
                    val lambda = MultiActionLambda(host, select, optionId, 7)
                    val binding = ButtonRowBinding.inflate(host.layoutInflater)
                    binding.title.setText(R.string.shop_buy_confirm_title)
                    binding.message.text = message
                    binding.positive.setText(R.string.login_button)
                    binding.negative.setText(R.string.shop_buy_cancel)
                    val dialog = AlertDialog.Builder(host.requireContext())
                        .setView(binding.root)
                        .setCancelable(true)
                        .create()
                    dialog.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
                    binding.positive.setOnClickListener(ActionClickListener(dialog, 12, lambda))
                    binding.negative.setOnClickListener(VipDialogDismissListener(dialog, 21))
                    dialog.show()
                    return Unit
                }
                val priceValue = chosenOption?.price ?: 0
                // This arm uses DispatchLambda with selector 14, not DispatchLambda2, and a
                // C2cDeleteMessagesAction2 with selector 2.
                val dispatchLambda = DispatchLambda(select, 14)
                val callback = C2cDeleteMessagesAction2(host, select, optionId, 2)
                VoiceChatUtils.showRecipientPicker(host, select.name, priceValue, durationLabel, dispatchLambda as (Any?) -> Unit, callback as (Any?) -> Unit)
                return Unit
            }
        }
        return Unit
    }
}
