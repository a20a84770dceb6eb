/*
 * A single two-argument function object that, by the selector fixed at construction, treats the
 * receiver as one specific screen or view and performs one UI step for it. These steps include
 * caching a loaded SVGA badge, opening a user's home page, showing action sheets, dialogs and
 * popup menus, and launching a friend picker. Others hand a withdraw request to a PIN step,
 * refresh a code-channel card, or measure a bottom-bar child. Each branch casts receiver, arg1 and
 * arg2 to the types it expects, so a caller must pair the selector with matching arguments or a
 * ClassCastException is thrown. Every path returns Unit, and the branches share no state beyond
 * the two constructor fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.vip.center

import app.cybeza.DeferredRoomTask
import app.chat.message.Action
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import app.chat.message.ChatActionFunction
import app.chat.message.ChatAdapter
import app.chat.message.ChatReceiptHelper
import app.chat.message.ChatRowItem
import app.chat.message.RowCallbackInvoker
import app.chat2.ChatListFragment
import app.chat2.HomeRoomCache2
import app.coroutine.CpCatalogItemModel
import app.dispatch3.DispatchAction
import app.friendpicker.FriendPickerDialog
import app.friendpicker.PrivacySetting
import app.games.room.CardGameTable
import app.valnoto.RoomActionLambda
import app.media.support.MusicTrack
import app.pickerstate.PickerState
import app.profile.relations.PageFragment
import app.profile.relations.ProfileRelationUserModel
import app.search.SearchUserModel
import app.session2.UserSession2
import app.bridge.SettingsCallback
import app.shop.CpFragment
import app.shop.ShopAction
import app.shop.UserCardMapper
import app.store.model.StoreBubbleModel
import app.store.model.StoreFrameModel
import androidx.core.view.WindowCompat
import app.ui.binding.ButtonRowBinding
import app.dispatch4.ReflectUtils
import app.util5.PathParser
import app.withdraw.WithdrawFlowSheet
import app.ui.dialog.TrackMenuListener
import app.settings.ui.CodeTarget
import app.settings.ui.PhoneMode
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import app.settings.ui.DispatchLambda
import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.SendCodeResponseDto
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.search.ui.SearchUsersFragment
import com.solvifen.app.feature.settings.ui.PasswordActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.solvifen.app.feature.voice.bottombar.LantaRenBottomBarLayout
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import com.opensource.svgaplayer.SVGAVideoEntity
import feature.voice.bottombar.Slot
import kotlinx.coroutines.ExperimentalCoroutinesApi

@OptIn(ExperimentalCoroutinesApi::class)
class ActionDispatcher2(val receiver: Any?, val selector: Int) : (Any?, Any?) -> Any? {
    /**
     * Selectors with no branch fall through to the final return and do nothing.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (selector) {
            // VipCenterEventCollector's SVGA badge preload (SvgaCache.preloadAll's onLoaded): the
            // loaded entity goes into the level pager's caches (back from ActionDispatcher22).
            0 -> {
                val animName = arg1 as String
                val entity = arg2 as SVGAVideoEntity
                val view = receiver as VipCenterActivity
                // The load callback can arrive after the activity is gone, so the pager's cache is
                // only touched while the activity is alive.
                if (!view.isDestroyed) {
                    view.pagerAdapter.cacheAnimation(view, animName, entity)
                }
                return Unit
            }
            // The search users page's row tap (SearchUsersFragment), back from ActionDispatcher22.
            10 -> {
                val view = arg1 as SearchUserModel
                val intentFlagsDefault = arg2 as Drawable?
                val host = receiver as SearchUsersFragment
                // Only the tapped model's userId is used to build the home-page intent, started
                // from the fragment.
                val intent = UserHomeActivity.newIntent(host.requireContext(), view.userId)
                host.startActivity(intent)
                return Unit
            }
            // ChatListFragment's conversation long press (the list builds it).
            7 -> {
                val dialog = arg1 as C2CConversationSummaryDto
                val view = arg2 as View
                val host = receiver as ChatListFragment
                // A null owner means the fragment has no view right now, so no sheet is shown; the
                // owner is later handed to the sheet helper.
                val owner = host.viewLifecycleOwnerLiveData.value
                if (owner == null) {
                    return Unit
                }
                val userId = UserSession2.getUserId(host.requireContext())
                // A missing or non-positive session id (for example 0) stops the long press before
                // any sheet is built.
                if (userId == null || userId <= 0) {
                    return Unit
                }
                // with(HomeRoomCache2) brings the isPinned extension into scope for the
                // conversation.
                val alreadyPinned = with(HomeRoomCache2) { dialog.isPinned() }
                val context = host.requireContext()
                val dialogTitle = host.getString(R.string.choose_image_url)
                val message = dialog.peer_nick_name
                // The first entry's label depends on the current pinned state: alreadyPinned true
                // picks highlight_pill_pin, false picks highlight_pill_copy.
                val pinAction = if (alreadyPinned) R.string.highlight_pill_pin else R.string.highlight_pill_copy
                val doneAction = R.drawable.bg_moment_publish_action
                // The first entry hands the pinned state to DeferredRoomTask so it can act on it.
                // The second entry runs DispatchAction with selector 13 on the same conversation
                // only when chosen.
                val options = arrayOf(
                    Action(
                        host.getString(pinAction),
                        doneAction,
                        false,
                        DeferredRoomTask(host, dialog, alreadyPinned)
                    ),
                    Action(
                        host.getString(R.string.choose_video_url),
                        R.drawable.img_taiping_image_text,
                        true,
                        { DispatchAction(host, 13, dialog)() }
                    )
                )
                val actions = options.asList()
                // The sheet gets the view lifecycle owner checked above, together with the peer
                // nickname as its message.
                ChatReceiptHelper.showActionSheet(context, dialogTitle, message, actions, owner)
                return Unit
            }
            18 -> {
                val select = arg1 as CpCatalogItemModel
                val action = arg2 as ShopAction
                val host = receiver as CpFragment
                // BUY opens a confirmation dialog and returns; any other action takes the gifting
                // path below.
                if (action == ShopAction.BUY) {
                    val binding = ButtonRowBinding.inflate(host.layoutInflater)
                    binding.title.setText(R.string.shop_buy_confirm_title)
                    // The message is formatted from the item title, its diamond price as text and
                    // its relationship type, in that order.
                    val message = host.getString(R.string.shop_buy_confirm_message, select.title, select.priceDiamonds.toString(), select.relationshipType)
                    binding.message.text = message
                    binding.positive.setText(R.string.login_button)
                    binding.negative.setText(R.string.shop_buy_cancel)
                    val dialog = AlertDialog.Builder(host.requireContext())
                        .setView(binding.root)
                        .setCancelable(true)
                        .create()
                    // Turning off decor fitting lets the dialog window lay out edge to edge
                    // instead of being inset by system bars.
                    dialog.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
                    // Both listeners receive the dialog so they can act on or close it; the item
                    // goes only to the positive one.
                    binding.positive.setOnClickListener(DialogActionListener(dialog, host, select, 26))
                    binding.negative.setOnClickListener(VipDialogDismissListener(dialog, 19))
                    dialog.show()
                    return Unit
                }
                val inventoryId = select.inventoryCardId
                // Without an inventory card id there is nothing to send, so a centered short toast
                // is shown and no picker opens.
                if (inventoryId == null) {
                    val toast = Toast.makeText(host.requireContext().applicationContext, host.getString(R.string.shop_cp_gift_missing_inventory), Toast.LENGTH_SHORT)
                    val gravityCenter = Gravity.CENTER
                    val xOffset = 0
                    val yOffset = 0
                    toast.setGravity(gravityCenter, xOffset, yOffset)
                    toast.show()
                    return Unit
                }
                val fragmentManager = host.childFragmentManager
                // The picker is limited to FRIENDS, titled with the item, and wired to three
                // callbacks; the last one captures inventoryId for the chosen recipient.
                val pickerState = PickerState(
                    PrivacySetting.FRIENDS,
                    select.title,
                    host.getString(R.string.agency_picker_send_cp_item),
                    DispatchLambda(select, 10) as (ViewGroup) -> Unit,
                    UserCardMapper(1, host) as (SearchUserModel) -> String?,
                    RoomActionLambda(host, inventoryId, 9) as (SearchUserModel) -> Unit
                )
                // Showing after state is saved would throw, and the tag lookup stops a second tap
                // from stacking a duplicate "recipient_picker".
                if (!fragmentManager.isStateSaved && fragmentManager.findFragmentByTag("recipient_picker") == null) {
                    val fragment = FriendPickerDialog()
                    fragment.pickerState = pickerState
                    fragment.show(fragmentManager, "recipient_picker")
                }
                return Unit
            }
            15 -> {
                val select = arg1 as WithdrawAccountCreateRequestDto
                // The action arrives untyped and is cast to a one-argument callback without a
                // runtime generic check.
                val action = arg2 as Function1<Any?, Unit>
                val host = receiver as WithdrawFlowSheet
                val sourceLambda = SettingsCallback(host, 6, select)
                // The caller's action and a callback holding the request are both handed to
                // runBehindPin, which decides what runs after the PIN step.
                host.runBehindPin(action, sourceLambda)
                return Unit
            }
            1 -> {
                val view = arg1 as View
                val item = arg2 as MusicTrack
                val host = receiver as MusicPlaylistActivity
                val anchor = view
                // The popup is anchored to the tapped row view and built in the activity's
                // context.
                val popupMenu = PopupMenu(host, anchor)
                val menu = popupMenu.menu
                val title = host.getString(R.string.playlist_remove)
                // A single removal item with id 1 is added; the listener holds the track, so a tap
                // on it refers to this row.
                menu.add(0, 1, 0, title)
                val interactionListener = TrackMenuListener(item, 9, host)
                popupMenu.setOnMenuItemClickListener(interactionListener)
                popupMenu.show()
                return Unit
            }
            9 -> {
                val view = arg1 as View
                val chatItem = arg2 as ChatRowItem
                val host = receiver as ChatAdapter
                // The two menu callbacks wrap the same adapter and row and differ only in index 0
                // and 1.
                ReflectUtils.showActionMenu(
                    view.context,
                    RowCallbackInvoker(host, chatItem, 0),
                    RowCallbackInvoker(host, chatItem, 1)
                )
                return Unit
            }
            12 -> {
                val target = arg1 as CodeTarget
                val sendResult = arg2 as SendCodeResponseDto
                val host = receiver as PasswordActivity
                val viewBinding = host.binding
                // Only the channel from the send response is shown; the activity's card renders
                // it.
                viewBinding.channelCard.bindChannel(sendResult.channel)
                return Unit
            }
            13 -> {
                val target = arg1 as CodeTarget
                val sendResult = arg2 as SendCodeResponseDto
                val host = receiver as PhoneBindingActivity
                val viewBinding = host.binding
                viewBinding.channelCard.bindChannel(sendResult.channel)
                // When verifying the current number, the masked current mobile is shown if
                // present, else target.phone; other modes always show target.phone.
                val targetNumber = if (host.mode == PhoneMode.VERIFY_CURRENT) {
                    host.currentMobileMasked ?: target.phone
                } else {
                    target.phone
                }
                // The chosen number is formatted together with the target's telCode before it goes
                // into the toast text.
                val formattedNumber = app.util3.AppUtils.formatPhoneNumber(targetNumber, target.telCode)
                // Left-to-right isolate keeps the number readable inside RTL text
                val message = host.getString(R.string.phone_binding_code_toast, "\u2066" + formattedNumber + "\u2069")
                Toast.makeText(host, message, Toast.LENGTH_SHORT).show()
                return Unit
            }
            3 -> {
                val view = arg1 as View
                val dividerSpec = arg2 as Slot
                // The slot's float size is rounded to an int that becomes the exact measured
                // width.
                val exactWidth = PathParser.roundFloatToIntChecked(dividerSpec.size)
                val viewId = view.id
                val host = receiver as LantaRenBottomBarLayout
                // The center item is measured square, and others use secondaryHeight. For example,
                // size 56 gives the center 56x56 and the rest 56 by secondaryHeight. The NO_ID
                // check keeps an id-less view from matching when centerItemId is also NO_ID.
                val exactHeight = if (viewId != View.NO_ID && viewId == host.centerItemId) exactWidth else host.secondaryHeight
                // EXACTLY specs force these sizes regardless of the child's layout params.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(exactWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(exactHeight, View.MeasureSpec.EXACTLY)
                )
                return Unit
            }
        }
        // Reached only when no branch matched, for example selector 2, which returns Unit without
        // acting.
        return Unit
    }

}
