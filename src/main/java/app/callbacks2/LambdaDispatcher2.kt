/*
 * Runs one callback whose job is chosen by `kind`: each branch of `invoke` casts `target` and the
 * argument to the types that branch needs, then acts on them. The branches open an inbox item in a
 * bottom sheet, add picked media to a report, relay animator, tab, banner and text events, prune
 * daily counter preferences, join family rooms, toggle a room passcode, play sound effects and
 * confirm a blacklist removal. Branches share no state in this class; all state lives in the
 * target object. Most branches return Unit, kind 19 returns null, and kind 28 returns a bullet
 * string.
 */
package app.callbacks2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import app.account.AccountStore
import app.actions.ConfirmActionDispatcher
import app.chat2.CountryFilterFragment
import app.chat2.CountryPickerDialogFragment
import app.chat2.FeedFragment
import app.chat2.HomeTab
import app.chat2.RoomPasscodeCheck
import app.confirm.ConfirmStyle
import app.confirm.DialogConfirm
import app.counter.DailyCounterStore
import ui.sheet.DialogShowHelper
import app.discover.EffectPickerFragment
import app.family.ui.FamilyMemberClickListener
import app.family.ui.FamilyMemberModel
import app.family.ui.FamilyRoomJoinAction
import app.family.ui.FamilyRoomsJoinAction
import app.family.ui.FamilyListSheetFragment
import app.helpers.AppHelpers
import cybeza.AdminsAdapter
import app.layout.segment.familyDetailIntent
import app.launch.IntentFactory
import app.levels2.LevelRow
import app.levels2.LevelsFragment
import app.logging.DebugLog
import app.media.edit.PickedMedia
import app.media.edit.ReportEventType
import app.media.edit.ReportEvidence
import app.media.edit.ReportEvidenceEvent
import app.media.edit.ReportFragment
import app.media.edit.ReportKind
import app.media.edit.ReportStatus
import app.media.edit.ReportUiState
import app.passcode.PasscodeDialog
import app.country.GatewayCountryModel
import app.post.DynamicPostModel
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.MutablePreferences
import app.recharge.agency.LedgerActionListener
import app.voice.room.RoomEventListener
import app.chat2.RoomFeed
import app.roomlock.PasscodeSetAction
import section.TabViewHolder
import app.soundfx.SoundEffectItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util3.AppUtils
import app.util3.ViewFinder
import app.voice.room.ChatInputHost
import app.gift.socket.LantaRenSocket
import app.voice.seat.VoiceOverlayDeps
import app.voice.seat.VoiceSeatViewDeps
import app.lantaren.nav.RoomNavigator
import app.garratia.SoundEffectDeps
import app.garratia.LantaRenDeps
import app.voucher.RewardsTab
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.FamilyRankItemDto
import com.solvifen.app.core.network.model.FamilyTransferCandidateDto
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.solvifen.app.core.network.model.RechargeBannerDto
import com.solvifen.app.core.network.model.VoiceBannerDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import com.solvifen.app.feature.friends.FriendRequestsActivity
import com.solvifen.app.feature.main.HomeLaunchSkyView
import com.solvifen.app.feature.main.HomeMicTileView
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.solvifen.app.feature.settings.ui.BlacklistActivity
import com.solvifen.app.feature.store.ui.StoreActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.solvifen.app.feature.wallet.WalletRechargeBannerView
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.HashSet
import java.util.Objects

/**
 * The roles of another version that shared [LambdaDispatcher]'s kinds (0, 1, 12, 13, 14, 15, 16, 18, 19, 21, 23, 27, and the else arm, the blacklist removal confirmation over `app.confirm.DialogConfirm`, which stands nowhere; BlacklistActivity builds none): callbacks of
 * screens, holders and views that no file of this tree holds (the home rooms and feed tabs, the
 * passcode and family room joins, the family members sheet, the report screen …). No file
 * constructs LambdaDispatcher with these kinds (6 and 7, the room lock and sound effect actions, only the
 * kept-out ActionDispatcher3; 3, the seat overlay's occupancy callback, only the kept-out AgeCalculator2 over the
 * kept-out VoiceOverlayDeps). Kept out of the build, under its own name so the
 * two never meet.
 */
class LambdaDispatcher2(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    /**
     * The kind decides both casts, so a target or argument of the wrong type for the kind throws
     * ClassCastException before any work is done; any kind without its own branch falls to the
     * blacklist branch at the end.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 0 shows an official inbox item in an expanded bottom sheet; `q0` is the activity's
        // `open`, bound now so the sheet's actions can reach it.
        0 -> {
            val i = p1 as OfficialInboxItem
            val h = target as SystemInboxActivity
            val q0 = h::open
        
            val dialog = BottomSheetDialog(h)
            // Each action in the sheet dismisses the sheet first and then opens the url.
            val onAction: (String) -> Unit = { url ->
                dialog.dismiss()
                q0(url)
            }
            // A CONGRATS item is drawn as a room card by AppHelpers with the shared action; any
            // other kind gets the offer layout built below.
            val view = if (i.kind == ItemKind.CONGRATS) {
                LayoutInflater.from(h).inflate(2131559016, null, false).also {
                    AppHelpers.bindRoomCard(it, i, false, true, onAction)
                }
            } else {
                LayoutInflater.from(h).inflate(2131559017, null, false).also { v ->
                    val url = AppUtils.normalizeHttpsUrl(i.imageUrl)
                    val iv = v.findViewById<View>(2131362615)
                    // The image block shows only when normalizeHttpsUrl gives a url; a null result
                    // hides it and skips the Glide load.
                    iv.visibility = if (url != null) View.VISIBLE else View.GONE
                    if (url != null) {
                        val imageView = v.findViewById<ImageView>(2131363169)
                        Glide.with(imageView).load(url).o().into(imageView)
                    }
                    v.findViewById<TextView>(2131365485).text = UiConstants.getTitle(h, i.category)
                    val meta = v.findViewById<TextView>(2131365488)
                    val ctx = i.title
                    // The title and the body are each hidden when empty, so an item with neither
                    // shows only its category heading.
                    meta.visibility = if (ctx.isNotEmpty()) View.VISIBLE else View.GONE
                    meta.text = ctx
                    val content = v.findViewById<TextView>(2131365015)
                    val ctn = i.body
                    content.visibility = if (ctn.isNotEmpty()) View.VISIBLE else View.GONE
                    content.text = ctn
                    val banner = i.banner
                    AppHelpers.bindBannerItem(v, banner)

                    val resources = h.resources
                    v.findViewById<View>(2131363514).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = resources.getDimensionPixelSize(2131166251)
                    }
                    v.findViewById<TextView>(2131365089).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // The button's top gap depends on whether a banner was bound above it.
                        topMargin = resources.getDimensionPixelSize(if (banner != null) 2131166250 else 2131166249)
                    }

                    val cb = v.findViewById<TextView>(2131365089)
                    val ab = i.route
                    // The call-to-action button shows only when the item has a route, and only
                    // then gets a click listener; its label is set either way.
                    cb.visibility = if (ab != null) View.VISIBLE else View.GONE
                    cb.text = i.ctaLabel
                    if (ab != null) cb.setOnClickListener(LedgerActionListener(onAction, 10, ab))
                }
            }
            dialog.setContentView(view)
            dialog.behavior.apply {
                // 3 = expanded
                state = 3
                isHideable = true
            }
            dialog.show()
            // The `?.` skips this when the sheet holds no view with that id.
            dialog.findViewById<View>(2131362631)?.clipToOutline = true
            Unit
        }
        // Kind 1 turns picked media into report evidence, within the image and video slots the
        // report still has free.
        1 -> {
            val list = p1 as List<*>
            val h = target as ReportFragment
            val a = h.viewModel
    
            // An empty pick list, or a capacity of zero or less, adds nothing and sends no event.
            if (list.isNotEmpty() && (a.capacity.value  as Number).toInt() > 0) {
                val ui = a.uiState
                var imgSlots = (ui.value  as ReportUiState).getRemainingImageSlots()
                var vidSlots = (ui.value  as ReportUiState).getRemainingVideoSlots()
                var limited = false
                val existing = (ui.value  as ReportUiState).evidence
                val added = ArrayList<ReportEvidence>()
                for (media in list as List<PickedMedia>) {
                    // Media whose uri is already evidence, or was already added in this batch, is
                    // skipped and does not count against the limit.
                    if (existing.any { it.uri == media.uri } || added.any { it.uri == media.uri }) continue
                    val isVideo = media.isVideo
                    val uri = media.uri
                    // Videos start as PROCESSING and images as UPLOADING. With 2 video slots and 1
                    // image slot, picking [video, image, image] adds the video and the first
                    // image, and the second image sets `limited`.
                    if (isVideo && vidSlots > 0) {
                        vidSlots--
                        added.add(ReportEvidence(uri, ReportKind.VIDEO, ReportStatus.PROCESSING))
                    } else if (!isVideo && imgSlots > 0) {
                        imgSlots--
                        added.add(ReportEvidence(uri, ReportKind.IMAGE, ReportStatus.UPLOADING))
                    } else {
                        limited = true
                    }
                }
                // One LIMIT event goes out per batch, however many items were dropped.
                if (limited) a.events.value = ReportEvidenceEvent(ReportEventType.LIMIT)
                if (added.isNotEmpty()) {
                    // The new evidence is appended to the state first; processing then starts for
                    // each new item, in pick order.
                    ui.update { it.copy(evidence = it.evidence + added) }
                    added.forEach(a::startProcessing)
                }
            }
            Unit
        }
        12 -> {
            val r = p1 as DynamicPostModel
            val h = target as FeedFragment
            val context = h.requireContext()
            // The post's media urls are copied into an ArrayList for the edit intent.
            val media = ArrayList(r.mediaUrls)
            val intent = IntentFactory.editPost(context, r.id, r.content, media, r.topic)
            h.editLauncher.launch(intent, null)
            Unit
        }
        13 -> {
            // Kind 13: false pauses the sky animator; true starts it if it never started and
            // resumes it otherwise. Kind 14 below does the same for the mic tile's pulse.
            val b = p1 as Boolean
            val h = target as HomeLaunchSkyView
            if (!b) {
                h.skyAnimator.pause()
            } else {
                val started = h.skyAnimator.isStarted
                val animator = h.skyAnimator
                if (!started) animator.start() else animator.resume()
            }
            Unit
        }
        14 -> {
            val b = p1 as Boolean
            val h = target as HomeMicTileView
            if (!b) {
                h.pulseAnimator.pause()
            } else {
                val started = h.pulseAnimator.isStarted
                val animator = h.pulseAnimator
                if (started) animator.resume() else animator.start()
            }
            Unit
        }
        15 -> {
            val p = p1 as Int
            // The position indexes HomeTab.entries directly, so a position outside the enum
            // throws; the tab is stored before the listener is told.
            val tab = HomeTab.entries[p]
            val h = target as RoomFeed
            h.selectedTab = tab
            h.onTabSelected.invoke(tab)
            Unit
        }
        16 -> {
            val p = p1 as Int
            val h = target as AdminsAdapter
            // Kind 16: a null banner list, a position past its end or a null entry is ignored;
            // otherwise the banner at that position goes to the click listener.
            val banners = h.banners as List<*>?
            if (banners != null) {
                val dto = banners.getOrNull(p) as VoiceBannerDto?
                if (dto != null) h.onBannerClick.invoke(dto)
            }
            Unit
        }
        18 -> {
            val g = p1 as String
            val h = target as LantaRenSocket
            (h.state.owner as ChatInputHost).callbacks.onSendText.invoke(g)
            Unit
        }
        19 -> {
            // Kind 19 edits the daily counter preferences. Every string-set entry that holds
            // today's day key is cut down to just that key, and every other string-set entry is
            // removed. The total key is then set to the number of sets kept, or removed when none
            // are. Example: three sets, two holding today, leave two sets of {today}, drop the
            // third, and set the total to 2.
            val prefs = p1 as MutablePreferences
            val h = target as DailyCounterStore
            var kept = 0L
            for (entry in prefs.asMap().entries) {
                if (entry.value is Set<*>) {
                    val key = entry.key as Preferences.Key<Set<String>>
                    val value = entry.value as Set<*>
                    val today = h.dayKey(System.currentTimeMillis())
                    if (value.contains(today)) {
                        val set = HashSet<String>(1)
                        val element = Objects.requireNonNull(today)
                        if (!set.add(element)) {
                            throw IllegalArgumentException("duplicate element: $element")
                        }
                        prefs.set(key, Collections.unmodifiableSet(set))
                        kept += 1L
                    } else {
                        prefs.remove(key)
                    }
                }
            }
            // Entries that are not string sets, the total among them, are left out of the count
            // and rewritten only here.
            val totalKey = DailyCounterStore.TOTAL_KEY
            if (kept == 0L) {
                prefs.remove(totalKey)
            } else {
                prefs.set(totalKey, kept)
            }
            null
        }
        // Kind 21 joins a family room from the family detail screen. It needs a positive user id,
        // and goes on only if the user is not already in that room (resumeIfInRoom) and no busy
        // state takes over (handleIfBusy).
        21 -> {
            val r = p1 as LantaRenDto
            val h = target as FamilyDetailActivity
            val userId = h.sessionViewModel.currentUserId()
            if (userId > 0) {
                if (!RoomNavigator.resumeIfInRoom(h, r.room_id)
                    && !RoomNavigator.handleIfBusy(r.room_id, h, null)
                ) {
                    // The passcode dialog is shown only for someone else's room that has a
                    // password; the user's own room, or a room with no password, is entered
                    // directly.
                    if (r.user_id != userId && r.has_password) {
                        val nickName = r.nick_name
                        val headImage = r.head_image
                        val dialog = PasscodeDialog()
                        val args = Bundle()
                        args.putString("mode", "JOIN")
                        // The owner's name and avatar are passed trimmed, and only when not blank,
                        // so the dialog gets no empty extras.
                        if (nickName != null && !nickName.isBlank()) {
                            args.putString("owner_name", nickName.trim())
                        }
                        if (headImage != null && !headImage.isBlank()) {
                            args.putString("owner_avatar_url", headImage.trim())
                        }
                        dialog.arguments = args
                        dialog.onSubmit = RoomPasscodeCheck(r, userId, 1)
                        dialog.onConfirmed = FamilyRoomJoinAction(h, 0, r)
                        DialogShowHelper.show(dialog, h.supportFragmentManager, "LantaRenPasscodeJoinDialogFamily")
                    } else {
                        RoomNavigator.enterRoom(h, r.room_id)
                    }
                }
            }
            Unit
        }
        // Kind 23 is the same join flow from the family rooms list; only the check's mode, the
        // confirm action and the dialog tag differ.
        23 -> {
            val r = p1 as LantaRenDto
            val h = target as FamilyRoomsActivity
            val userId = h.sessionViewModel.currentUserId()
            if (userId > 0) {
                if (!RoomNavigator.resumeIfInRoom(h, r.room_id)
                    && !RoomNavigator.handleIfBusy(r.room_id, h, null)
                ) {
                    if (r.user_id != userId && r.has_password) {
                        val nickName = r.nick_name
                        val headImage = r.head_image
                        val dialog = PasscodeDialog()
                        val args = Bundle()
                        args.putString("mode", "JOIN")
                        if (nickName != null && !nickName.isBlank()) {
                            args.putString("owner_name", nickName.trim())
                        }
                        if (headImage != null && !headImage.isBlank()) {
                            args.putString("owner_avatar_url", headImage.trim())
                        }
                        dialog.arguments = args
                        dialog.onSubmit = RoomPasscodeCheck(r, userId, 2)
                        dialog.onConfirmed = FamilyRoomsJoinAction(h, r)
                        DialogShowHelper.show(dialog, h.supportFragmentManager, "LantaRenPasscodeJoinDialogFamilyRooms")
                    } else {
                        RoomNavigator.enterRoom(h, r.room_id)
                    }
                }
            }
            Unit
        }
        27 -> {
            val b = p1 as RechargeBannerDto
            val h = target as WalletRechargeBannerView
            // The banner view's listener may be null, and then a tap does nothing.
            val listener = h.onBannerClick
            listener?.invoke(b)
            Unit
        }
        3 -> {
            // Kinds 3 and 4 pass a boolean straight through to the seat overlay's and the seat
            // view's callbacks.
            val b = p1 as Boolean
            val h = target as VoiceOverlayDeps
            h.onSeatOccupancyChanged.invoke(b)
            Unit
        }
        4 -> {
            val b = p1 as Boolean
            val h = target as VoiceSeatViewDeps
            h.setSpeakingMode.invoke(b)
            Unit
        }
        9 -> {
            val inset = p1 as Int
            val h = target as TabViewHolder
            // Kind 9 applies a top inset to the header, with negative values taken as 0, and keeps
            // the other paddings.
            val top = if (inset < 0) 0 else inset
            val header = h.header
            header.setPadding(header.paddingLeft, top, header.paddingRight, header.paddingBottom)
            Unit
        }
        28 -> {
            // Kind 28 returns a bullet line for a label key; a key that ViewFinder does not map
            // uses a fixed fallback string.
            val s = p1 as String
            val h = target as AccountSecurityActivity
            val resId = ViewFinder.labelResId(s)
            "• ${
                (if (resId == null) {
                    h.getString(2131889393)
                } else {
                    h.getString(resId)
                }) ?: h.getString(2131889393)
            }"
        }

        // Kind 6 toggles the room passcode for the given argument. With no passcode it opens the
        // SET dialog; with one it clears it in the controller's scope. Nothing happens when no
        // user is signed in.
        6 -> {
            val p = p1 as Int
            val h = target as LantaRenDeps
            val controller = h.lockController
            val userId = AccountStore.currentUserId(controller.context)
            if (userId != null) {
                if (!controller.hasPasscode()) {
                    val dialog = PasscodeDialog()
                    val args = Bundle()
                    args.putString("mode", "SET")
                    dialog.arguments = args
                    dialog.onConfirmed = PasscodeSetAction(controller, p, userId, 2)
                    DialogShowHelper.show(dialog, controller.fragmentManager, "LantaRenPasscodeSetDialog")
                } else {
                    controller.scope.launch {
                        controller.clearPasscode(p, userId)
                    }
                }
            }
            Unit
        }
        // Kind 7 plays a sound effect. It logs the tap with the seated flag, shows a toast to a
        // user who is not seated, and otherwise sends the play action over the socket.
        7 -> {
            val i = p1 as SoundEffectItem
            val h = target as SoundEffectDeps
            val isSeated = h.isSeated
            val seated = isSeated()
            val id = i.id
            DebugLog.log("effect", "tap", "id=$id seated=$seated")
            if (!isSeated()) {
                val text = h.textOf(2131890331)
                Toast.makeText(h.context, text, Toast.LENGTH_SHORT).show()
            } else {
                // The id is written without quotes, so `sound_id` goes out as a JSON number.
                val json = "{\"action\":\"voice_effect.play\",\"payload\":{\"sound_id\":$id}}"
                h.socket.send(json)
            }
            Unit
        }

        else -> {
            // Any other kind asks for confirmation before removing a blacklist entry. The argument
            // is the entry's index, handed to ConfirmActionDispatcher with its kind 6 and shown in
            // the danger style.
            val idx = p1 as Int
            val h = target as BlacklistActivity
            val title = h.getString(2131889453)
            val message = h.getString(2131889452)
            val confirm = h.getString(2131889451)
            DialogConfirm.show(
                h, title, message, confirm, h.getString(2131886594), ConfirmStyle.DANGER,
                ConfirmActionDispatcher(h, idx, 6),
            )
            Unit
        }
    }
}
